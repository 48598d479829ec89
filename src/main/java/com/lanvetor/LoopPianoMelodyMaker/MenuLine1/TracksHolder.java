/*
 * Holds one track row: its name, a play/pause button, and a right panel with edit and delete that
 * replaces the play button when open. A horizontal drag on the name toggles the panel. The buttons
 * call TrackItemDelegat with the position and track stored by bindCrime, so bindCrime must run
 * before the row reacts to touches. btnPl's tag holds the row's playing state as a Boolean that
 * matches its icon.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine1;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.R;

public class TracksHolder extends RecyclerView.ViewHolder  {
    Context context;
    TrackItemDelegat trackItemDelegat;
    View view;
    /**
     * Adapter position from the last bindCrime, sent with every delegate call and used by
     * PllLeftSection to find this row.
     */
    public int position;
    ConstraintLayout leftConstr;
    public ConstraintLayout  rightConstr;
    public DataForAdapterTrack dataTreck;
    public ImageButton btnPl;

    TextView textTrack;
    ImageButton btnEdit;
    ImageButton btnDelete;


    public TracksHolder(Context context, View v, TrackItemDelegat trackItemDelegat) {
        super(v);
        this.context = context;
        this.trackItemDelegat = trackItemDelegat;
        view = v;
        leftConstr = view.findViewById(R.id.leftConstr);
        rightConstr = view.findViewById(R.id.rightConstr);
        btnPl = view.findViewById(R.id.btnPl);
        // A Boolean tag is set at once so clickPlay's cast works even before the first bind.
        btnPl.setTag(false);
        textTrack = view.findViewById(R.id.textTrack);
        btnEdit = view.findViewById(R.id.btnEdit);
        btnDelete = view.findViewById(R.id.btnDelete);

        textTrack.setOnTouchListener(otl);
        btnPl.setOnTouchListener(otl2);
        btnEdit.setOnTouchListener(otl2);
        btnDelete.setOnTouchListener(otl2);

    }


    /**
     * Stores position and track for later callbacks, then draws the state the adapter passes in.
     */
    public void bindCrime(int currentPosition, DataForAdapterTrack currentElement, boolean bShowPlay, boolean bShowSwipe) {
        position =currentPosition;
        textTrack.setText(currentElement.fileName);
        dataTreck = currentElement;
        testShow(bShowPlay,bShowSwipe);
    }

    /**
     * The open panel and the play button are never shown together.
     */
    private void testShow(boolean bShowPlay, boolean bShowSwipe){
        if(bShowPlay){
            btnPl.setTag(true);
            btnPl.setImageResource(R.drawable.pause);
            textTrack.setTextColor(ContextCompat.getColor(context,R.color.text_pll_on));
        }else{
            btnPl.setTag(false);
            btnPl.setImageResource(R.drawable.play);
            textTrack.setTextColor(ContextCompat.getColor(context,R.color.text_pll_off));
        }

        if(bShowSwipe){
            rightConstr.setVisibility(View.VISIBLE);
            btnPl.setVisibility(View.GONE);
        }else{
            rightConstr.setVisibility(View.GONE);
            btnPl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * X where the current touch on the name began; reset to 0 after release or cancel.
     */
    float startX=0;

    /**
     * Returning true on ACTION_DOWN makes the view receive the matching ACTION_UP or
     * ACTION_CANCEL.
     */
    public View.OnTouchListener otl = (v,event)-> {
        int action = event.getAction() ;
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                startX = event.getX();
                break;

            case MotionEvent.ACTION_UP :
            // A cancelled touch is measured like a release, so an interrupted drag can still
            // toggle the panel.
            case MotionEvent.ACTION_CANCEL :
                testClick(event.getX());
                startX = 0;
                break;
        }
        return true;
    };

    private void testClick(float currentX){
        // The threshold is one fifth of the row width: in a 500 px row, a move of 100 px either
        // way toggles, while a shorter move or a tap does nothing.
        int minDistance = itemView.getWidth()/5;
        float deltaX = Math.abs(currentX-startX);
        if (deltaX >= minDistance) {
            clickSwipe();
        }
    }

    public View.OnTouchListener otl2 = (v,event)->{
        if(event.getAction() == MotionEvent.ACTION_UP){
            // One listener serves all three buttons by checking the view id.
            switch (v.getId()) {
                case R.id.btnPl:
                    clickPlay();
                    break;
                case R.id.btnEdit:
                    clickEdit();
                    break;
                case R.id.btnDelete:
                    clickDelete();
                    break;
            }
        }
        return true;
    };

    /**
     * Updates the icon and colour at once, then reports. PllLeftSection's rebind afterwards
     * redraws the row from showPlay, which undoes this change when the event is ignored.
     */
    public void clickPlay(){
        if ((boolean)btnPl.getTag() == true) {
            btnPl.setTag(false);
            btnPl.setImageResource(R.drawable.play);
            textTrack.setTextColor(ContextCompat.getColor(context,R.color.text_pll_off));
            trackItemDelegat.play(position,false);
        } else {
            btnPl.setTag(true);
            btnPl.setImageResource(R.drawable.pause);
            textTrack.setTextColor(ContextCompat.getColor(context,R.color.text_pll_on));
            trackItemDelegat.play(position,true);
        }
    }

    private void clickEdit(){
        trackItemDelegat.edit(dataTreck.path,dataTreck.fileName);
        // The edit button is visible only while the panel is open, so this toggle closes it.
        clickSwipe();
    }

    private void clickDelete(){
        // The panel stays open; PllLeftSection clears showSwipe only once the delete is confirmed.
        trackItemDelegat.delete(dataTreck.path);
    }


    /**
     * Toggles based on whether the panel is visible now, then reports the new state so only one
     * row stays open after the rebind.
     */
    public void clickSwipe(){
        if (rightConstr.getVisibility() == View.VISIBLE){
            rightConstr.setVisibility(View.GONE);
            btnPl.setVisibility(View.VISIBLE);
            trackItemDelegat.swipe(position,false);
        } else {
            rightConstr.setVisibility(View.VISIBLE);
            btnPl.setVisibility(View.GONE);
            trackItemDelegat.swipe(position,true);
        }
    }




    public interface TrackItemDelegat{
        void play(int currentPosition, boolean bPlay);
        void swipe(int currentPosition,boolean bSwipe);
        void delete(String path);
        void edit(String path,String name);
    }
}

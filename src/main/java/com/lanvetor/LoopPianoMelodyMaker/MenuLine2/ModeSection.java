/*
 * Drives a vertical RecyclerView that works as a wheel picker for the musical mode, with the fixed
 * label textMode marking the selection row. The constructor fills a padded list, attaches the
 * adapter and posts a one-time alignment that computes a selection band around the label. After
 * that, every scroll runs entryIntoToTheRegion. It takes the item lying fully inside the band as
 * the selection, shows its abbreviation, persists it and notifies the delegate through
 * setTextMode, and pulls the list back when it runs past the first or last real entry. The
 * recycler also reports swipes to testswipe, which flags the ends.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.MyView.NoScrollRecyclerView;
import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import java.util.ArrayList;
import java.util.List;

public class ModeSection {
    Context context;
    ConstraintLayout rootC;
    ImageButton btnMode;
    NoScrollRecyclerView recycler;
    View viewFon;
    TextView textMode;
    List<String> data;
    int textTop = 0, textBottom = 0; //координаты по y где видно текст textMode
    /**
     * Position reported to the delegate: the index in data minus the three leading stubs, so "-"
     * is 0 and "minor melodic" is 11.
     */
    int currentValue = 0;
    /**
     * Starts as a value not found in data, so the first real selection always counts as a change
     * in setTextMode.
     */
    String currentVString = "q";
    MSizeAdapter mAdapter;
    ShareCurrentSettings shareCurrentSettings;
    ModeKeyDelegate modeKeyDelegate;
    /**
     * Registered on the recycler in processingRecycler; the recycler calls it with a swipe
     * direction.
     */
    NoScrollRecyclerView.RecDelegat recDelegat = this::testswipe;


    /**
     * Receives the mode position, 0 for "-" up to 11, whenever the selection changes or is set
     * from outside.
     */
    public interface ModeKeyDelegate {
        void didModeKey(int modePosition);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ModeSection(Context context, ConstraintLayout rootC, ModeKeyDelegate modeKeyDelegate){
        this.context = context;
        this.rootC = rootC;
        this.modeKeyDelegate = modeKeyDelegate;
        // Order matters: init creates data and looks up the views that the two later steps use.
        init();
        fillingDataList();
        processingRecycler();
    }

    private void init(){
        shareCurrentSettings =  ShareCurrentSettings.getInstance();
        btnMode = rootC.findViewById(R.id.btnMSize);
        recycler = rootC.findViewById(R.id.recycler);
        viewFon = rootC.findViewById(R.id.viewFon);
        textMode = rootC.findViewById(R.id.textMode);
        data = new ArrayList();
        // All touches on the background are consumed; lifting the finger clicks the mode button of
        // MainActivity's menuLine2Section, so context must be that activity.
        viewFon.setOnTouchListener((v,event)->{
            if(event.getAction() == MotionEvent.ACTION_UP) ((MainActivity)context).menuLine2Section.btnMode.callOnClick();
            return true;
        });

    }
    private void fillingDataList(){
        // Three leading stubs let the first real entry scroll down to the label row; setTextMode
        // relies on this count when it subtracts 3.
        data.add(""); //stub; 
        data.add(""); //stub; 
        data.add(""); //stub; 
        //basic
        data.add("-"); //0
        data.add("Lydian");
        data.add("Ionian");
        data.add("Mixolydian");
        data.add("Phrygian");
        data.add("Aeolian");
        data.add("Dorian");
        data.add("Locrian");
        //special
        data.add("Pentatonic");
        data.add("pentatonic blues");
        data.add("minor harmonic");
        data.add("minor melodic");

        // Trailing stubs let "minor melodic" scroll up to the label row; empty rows are never
        // selected but do trigger the overscroll handling.
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
    }
    private void processingRecycler(){
        recycler.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MSizeAdapter(context,data,12,true);
        recycler.setAdapter(mAdapter);
        recycler.setRecDelegat(recDelegat);
        // Posted because child views and their positions exist only after the first layout pass.
        recycler.post(this::initialSettingRecycler);


        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll, including the ones this class makes itself with scrollBy,
                // re-evaluates the selection.
                entryIntoToTheRegion();
            }
        });


    }
    private void initialSettingRecycler(){
        View v0;
        // Child 3 exists only once enough rows are laid out; until then the method retries every
        // 100 ms on the main thread.
        if(recycler.getChildAt(3) != null){
            v0 = recycler.getChildAt(3);
        }else {
            new Handler(Looper.getMainLooper()).postDelayed(this::initialSettingRecycler,100);
            return;
        }
        int y0 = (int) v0.getY();
        recycler.scrollBy(0, y0);  //первое значение списка поднимается наверх

        //таким образом подбирается значение для оверсрола
        textTop = textMode.getTop();
        textBottom = textMode.getBottom();
        int minHeight = 1;
        int myHeight = textBottom - textTop;
        int itemHeight = recycler.getChildAt(0).getHeight() * 2;
        // Widens the label's span to two item heights plus one pixel, split evenly above and
        // below. For example, a label at 100..140 with 30 px items gives height 60+1-40 = 21, a =
        // 10, b = 11, and a band of 90..151.
        int height = itemHeight + minHeight - myHeight;
        int a = height / 2;
        int b = height - a;
        textTop -= a;
        textBottom += b;

        int countView = recycler.getChildCount();
        for (int i = 0; i < countView; i++) {
            View v = recycler.getChildAt(i);
            String s = ((TextView)v.findViewById(R.id.textView)).getText().toString();
            //стартовое значение - ставится напротив textMode
            if(s.equals("-")){
                int y = (int) v.getY();
                recycler.scrollBy(0, y - textMode.getTop());
                recycler.topPanel = textTop;
                break;
            }
        }

    }
    /**
     * Abbreviates a mode name for the label. "-" stays as it is. A name with a space keeps its
     * first letter plus the space and the next three letters, so "minor melodic" becomes "m mel".
     * Any other name keeps its first three letters, so "Lydian" becomes "Lyd". Shorter strings
     * throw, which is why the empty stubs are never passed in.
     */
    public static String formattingString(String s){
        if(s.equals("-")) return s;     //не нужно обрезать
        if(s.contains(" ")){
            int a = s.indexOf(" ");
            s = s.substring(0,1) + s.substring(a,a+4);
        }else{
            s = s.substring(0,3);
        }
        return s;
    }
    private void entryIntoToTheRegion(){
        // The band edges stay 0 until initialSettingRecycler has computed them, so earlier scroll
        // events are ignored.
        if(textTop == 0 || textBottom == 0) return; //текст Mode еще не получен
        int countView = recycler.getChildCount();
        for (int i = 0; i < countView; i++) {
            View v = recycler.getChildAt(i);
            if(v == null) continue;
            // Only a child lying strictly inside the band is treated as selected.
            if(v.getTop() > textTop){
                if(v.getBottom() < textBottom){

                    TextView t = v.findViewById(R.id.textView);
                    String a = t.getText().toString();
                    if(!a.equals("")){
                        // The label is set before it is copied to MainActivity's menu line, while
                        // the settings store receives the full name.
                        textMode.setText(formattingString(t.getText().toString()));
                        setTextMode(t.getText().toString());
                        ((MainActivity)context).menuLine2Section.textMode.setText(textMode.getText().toString());
                        shareCurrentSettings.setMode(context,t.getText().toString());

                    }


                    TextView v0 = recycler.getChildAt(0).findViewById(R.id.textView); //первый видимый элемент
                    // At the ends, a real entry that has moved past the label is scrolled back to
                    // it: "-" may not sit below the label, and "minor melodic" may not sit above
                    // it.
                    if(t.getText().toString().equals("-")){
                        if(v.getTop() >= textMode.getTop()){
                            Log.wtf("mLoggg", "1.1");
                            recycler.scrollBy(0,v.getTop()-textMode.getTop());
                        }else{
                            Log.wtf("mLoggg", "1.2");
                        }

                    }else if(t.getText().toString().equals("minor melodic"))
                    {
                        if(v.getTop() <= textMode.getTop()){
                            Log.wtf("mLoggg", "2.1");
                            recycler.scrollBy(0,v.getTop()-textMode.getTop());
                        }else{
                            Log.wtf("mLoggg", "2.2");
                        }
                    }else if(v0.getText().toString().equals("") &&
                            t.getText().toString().equals("")){
                        // swipeTop is read from the recycler. A value of 0 leaves the list as it
                        // is and ends the whole method, -1 snaps "-" back to the label, and any
                        // other value scrolls up by 300 px.
                        if(recycler.swipeTop == 0){
                            return;
                        }

                        if(recycler.swipeTop == -1){
                            Log.wtf("mLoggg", "3.1");

                            TextView x;
                            View vTemp = recycler.getChildAt(0);

                            for (int j = 0; j < countView; j++) {
                                vTemp = recycler.getChildAt(j);
                                x = vTemp.findViewById(R.id.textView);
                                if( x.getText().toString().equals("-") ){
                                    break;
                                }
                            }

                            recycler.scrollBy(0,vTemp.getTop()-textMode.getTop());
                        }else{

                            recycler.scrollBy(0,-300);
                        }
                    }

                }
            }
        }
    }

    public void setTextMode(String s){
        // Only a changed name recomputes the position and notifies the delegate; a name not in
        // data yields 0.
        if(!currentVString.equals(s)){

            currentVString = s;

            int count = 0;
            for (int i = 0; i < data.size(); i++) {
                if(data.get(i).equals(s)){
                    count = i-3;
                    break;
                }
            }
            currentValue = count;
            modeKeyDelegate.didModeKey(currentValue);
        }
    }

    public String getCurrentVString(){
        return currentVString;
    }
    public int getCurrentMInt(){
        return currentValue;
    }
    /**
     * Sets both values directly, without any lookup, and always notifies the delegate, even when
     * nothing changed.
     */
    public void setModeDelegat(int value, String s){
        currentVString = s;
        currentValue = value;
        modeKeyDelegate.didModeKey(currentValue);
    }
    /**
     * num 1 while the label shows "-" marks the top end on the recycler; num -1 while it shows the
     * abbreviation of "minor melodic" marks the bottom end.
     */
    private void testswipe(int num) {
        String s = textMode.getText().toString();

        if(num == 1 && s.equals("-")) recycler.setScrollTop(true);
        if(num == -1 && s.equals(formattingString("minor melodic"))) recycler.setScrollBottom(true);
    }



}

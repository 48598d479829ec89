/*
 * Wires the second menu row's record, play, reset, size, tone and mode buttons and reports each
 * user action to a MenuLine2Delegate. The on/off state of the record, play, size, tone and mode
 * buttons lives in their Boolean tags, which init sets to false. Record and play exclude each
 * other, and reset stops whichever one is running before notifying the delegate. While recording,
 * a Timer thread pulses the record button's alpha and writes each new value back on the UI thread.
 * The size, tone and mode buttons toggle panels found in the parent layout, each driven by a
 * section object that init builds.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine2;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brimetor.shared_ecosystem.data.AnalyticsEventsKt;
import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import java.util.Timer;
import java.util.TimerTask;

public class MenuLine2Section {
    /**
     * Handlers call the delegate without a null check.
     */
    private final MenuLine2Delegate menuLine2Delegate;
    public MenuLine2Section(Context context, ConstraintLayout rootC, MenuLine2Delegate menuLine2Delegate) {
        this.context=context;
        this.rootC=rootC;
        this.menuLine2Delegate=menuLine2Delegate;
        init();
    }

    private void init(){
        shareCurrentSettings=ShareCurrentSettings.getInstance();
        btnRecOne =rootC.findViewById(R.id.btnRecOne);
        btnMSize=rootC.findViewById(R.id.btnMSize);
        textBtnMSize=rootC.findViewById(R.id.textBtnMSize);

        btnReset=rootC.findViewById(R.id.btnReset);
        btnPl=rootC.findViewById(R.id.btnPl);

        btnMode=rootC.findViewById(R.id.btnMode);
        textMode=rootC.findViewById(R.id.textMode);

        btnTone=rootC.findViewById(R.id.btnTone);
        icoTone=rootC.findViewById(R.id.icoTone);
        textTone=rootC.findViewById(R.id.textTone);

        // Handlers unbox these tags, so a button without a tag would throw NullPointerException
        // when clicked.
        btnRecOne.setTag(false);
        btnPl.setTag(false);

        btnRecOne.setOnClickListener(ocl);
        btnMSize.setOnClickListener(ocl);
        btnPl.setOnClickListener(ocl);
        btnMode.setOnClickListener(ocl);
        btnTone.setOnClickListener(ocl);

        btnMSize.setTag(false);
        btnTone.setTag(false);
        btnMode.setTag(false);

        btnReset.setOnTouchListener(otl);
        // This uses the same "Q " prefix that MSizeSection writes when the size changes.
        String tekMSize="Q "+shareCurrentSettings.getMSize(context);
        textBtnMSize.setText(tekMSize);


        testToneMode();
        


        // rootC's parent must be a ConstraintLayout, because the size, tone and mode panels are
        // looked up there.
        ConstraintLayout parrentLayout=(ConstraintLayout)rootC.getParent();
        rootMSize=parrentLayout.findViewById(R.id.rootMSize);
        mSizeSection =new MSizeSection(context, rootMSize);


        rootTone=parrentLayout.findViewById(R.id.rootTone);
        toneKeySection =new ToneKeySection(context, rootTone, toneKeyDelegat);

        rootMode=parrentLayout.findViewById(R.id.rootMode);
        modeSection=new ModeSection(context, rootMode, modeKeyDelegate);

    }

    public Boolean getTagBtnRec() {return(Boolean)btnRecOne.getTag();}

    public void callClickBtnRec(){btnRecOne.callOnClick();}

    public TextView textBtnMSize, textMode, textTone;
    public ImageButton btnMSize, btnRecOne, btnPl, btnReset, btnTone, btnMode;
    public ImageView icoTone;
    /**
     * Clicks made through callOnClick, from reset or from the size panel's background, also reach
     * this listener and are logged as go_to_screen.
     */
    public View.OnClickListener ocl= v -> {
        AnalyticsEventsKt.logEvent("go_to_screen");
        Log.d("EVENT","go_to_screen меню 2");
       switch (v.getId()){
           case R.id.btnRecOne:
               clickBtnRecOne();
               break;
           case R.id.btnMSize:
               clickBtnMSize();
               break;
           case R.id.btnPl:
               clickBtnPlay();
               break;
           case R.id.btnMode:
               clickBtnMode();
               break;
           case R.id.btnTone:
               clickBtnTone();
               break;
       }
    };

    /**
     * Initial state: mode shows "-", both indicators are hidden, and the buttons get the same
     * images as the "-" branch of clickBtnMode.
     */
    private void testToneMode(){
        textTone.setText(shareCurrentSettings.getTone(context));
        textMode.setText("-");
        textMode.setVisibility(View.GONE);
        btnMode.setImageResource(R.drawable.ic_tone_off);

        icoTone.setVisibility(View.GONE);
        textTone.setVisibility(View.GONE);
        btnTone.setImageResource(R.drawable.ic_mode_off);
    }



    boolean drumsSelected=false;
    /**
     * Saved mode label, mode index and section text, filled when drums are selected and restored
     * when they are deselected.
     */
    String textM="-";
    String textSectionM="-";
    int tekModeDelelagat=0;
    public void drumsInstrumet(boolean selected){
        // Acts only on a change, so repeated calls with the same value do nothing.
        if(drumsSelected != selected){//когда выбирается инструмент и в режиме изменений
            if(selected){
                btnMode.setEnabled(false);
                btnTone.setEnabled(false);
                btnMode.setAlpha(0.5f);
                btnTone.setAlpha(0.5f);
                textM=textMode.getText().toString();
                // The mode state is saved before "-" overwrites it, so deselecting drums can
                // restore it through setModeDelegat.
                tekModeDelelagat=modeSection.getCurrentMInt();
                textSectionM=modeSection.getCurrentVString();
                modeSection.setTextMode("-");
                textMode.setText("-");
            }else{
                btnMode.setEnabled(true);
                btnTone.setEnabled(true);
                btnMode.setAlpha(1f);
                btnTone.setAlpha(1f);
                textMode.setText(textM);
                modeSection.setModeDelegat(tekModeDelelagat, textSectionM);
            }
            drumsSelected=selected;
        }
    }

    ConstraintLayout rootMode, rootTone, rootMSize;

    private void clickBtnMode(){
        if((Boolean) btnMode.getTag()){

            btnMode.setTag(false);

            rootMode.setVisibility(View.GONE);
            
            // On closing, a "-" mode hides the mode and tone indicators, and any other mode shows
            // them with the button background.
            if(textMode.getText().toString().equals("-")){
                textMode.setVisibility(View.GONE);
                btnMode.setImageResource(R.drawable.ic_tone_off);

                icoTone.setVisibility(View.GONE);
                textTone.setVisibility(View.GONE);
                btnTone.setImageResource(R.drawable.ic_mode_off);
            }else{
                textMode.setVisibility(View.VISIBLE);
                btnMode.setImageResource(R.drawable.ic_background_button);

                icoTone.setVisibility(View.VISIBLE);
                textTone.setVisibility(View.VISIBLE);
                btnTone.setImageResource(R.drawable.ic_background_button);
            }
        }else{

            btnMode.setTag(true);

            rootMode.setVisibility(View.VISIBLE);
            

        }
    }

    private void clickBtnTone(){
        if((Boolean) btnTone.getTag()){
            btnTone.setTag(false);
            rootTone.setVisibility(View.GONE);
        }else{

            btnTone.setTag(true);

            rootTone.setVisibility(View.VISIBLE);
            

        }
    }

    private void clickBtnMSize(){
        if((Boolean) btnMSize.getTag()){

            btnMSize.setTag(false);

            rootMSize.setVisibility(View.GONE);

            // The delegate learns whether the size panel is now open (true) or closed (false).
            menuLine2Delegate.didChangeMSize(false);

        }else{

            btnMSize.setTag(true);

            rootMSize.setVisibility(View.VISIBLE);

            menuLine2Delegate.didChangeMSize(true);

        }
    }

    private void clickBtnPlay(){
        // Play clicks are ignored while recording.
        if((Boolean)btnRecOne.getTag()){return;}
        if((Boolean)btnPl.getTag()){
            //cancel
            btnPl.setTag(false);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnPl.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            btnPl.setLayoutParams(params);
            btnPl.setImageResource(R.drawable.ic_play);
            menuLine2Delegate.didClickPlay(false);
        }else{
            //play
            btnPl.setTag(true);
            btnPl.setImageResource(R.drawable.ic_stop);
            menuLine2Delegate.didClickPlay(true);
        }
    }

    public void clickBtnRecOne(){
        // Record clicks are ignored while playing.
        if((Boolean)btnPl.getTag()){return;}
        if((Boolean)btnRecOne.getTag()){
            btnRecOne.setTag(false);
            // The pulse is cancelled and full alpha restored before the delegate is told that
            // recording stopped.
            stopRepeatingTask();
            menuLine2Delegate.didClickRecordOne(false);
        }else{
            btnRecOne.setTag(true);
            startRepeatingTask();
            menuLine2Delegate.didClickRecordOne(true);
        }
    }

    private void clickResetBtn(){
        // Stopping goes through the normal click paths, so the delegate receives
        // didClickPlay(false) or didClickRecordOne(false) before didClickReset.
        if((Boolean)btnPl.getTag()){
            btnPl.callOnClick();
        }
        if((Boolean)btnRecOne.getTag()){
            btnRecOne.callOnClick();
        }
        menuLine2Delegate.didClickReset();
    }

    public View.OnTouchListener otl=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    btnReset.setImageResource(R.drawable.ic_reset_on);
                    break;
                // Reset fires on any ACTION_UP, even if the finger has moved off the button, and
                // returning true keeps the rest of the gesture coming here.
                case MotionEvent.ACTION_UP:
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnReset.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    btnReset.setLayoutParams(params);
                    btnReset.setImageResource(R.drawable.ic_reset);

                    clickResetBtn();

                    break;
            }
            return true;
        }
    };

    MSizeSection mSizeSection;
    ToneKeySection toneKeySection;
    ModeSection modeSection;

    private Timer timer;
    // Pulses the record button's alpha between the limits while recording
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            float min = 0.2f;
            float max = 1f;
            float step = 0.1f;


            // The alpha is read on the Timer thread, and only the write is posted to the UI
            // thread. It steps by 0.1 and turns at the limits: rising from 0.9, 0.9+0.1 >= 1 flips
            // the direction and the next value is 0.8; falling from 0.2, 0.1 < 0.2 flips it and
            // the next value is 0.3.
            float currentAlpha=btnRecOne.getAlpha();
            if(direction){
                if(currentAlpha+step >= max){
                    direction=false;
                }
            }else{
                if(currentAlpha-step < min){
                    direction=true;
                }
            }

            float next=direction?currentAlpha+step : currentAlpha-step;

            // A tick posted just before a stop must not dim the button again.
            ((MainActivity)context).runOnUiThread(()->{ if(getRecState()) setBtnRecOne(next); });
        }
    }

    /**
     * True while alpha rises. The value is kept across ticks and across recordings.
     */
    boolean direction = true;

    private void startRepeatingTask() {
        // Any earlier timer is cancelled so only one pulse runs. The first tick comes after 50 ms,
        // then one every 100 ms.
        if (timer != null) {timer.cancel();}
        timer = new Timer();
        MyTimerTask myTimerTask=new MyTimerTask();
        timer.schedule(myTimerTask, 50,100);
    }

    private void stopRepeatingTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        btnRecOne.setAlpha(1f);
    }

    private void setBtnRecOne(float alpha){
        btnRecOne.setAlpha(alpha);
    }

    public boolean getRecState(){
        return (Boolean)btnRecOne.getTag();
    }

    public boolean getPlayState(){
        return (Boolean)btnPl.getTag();
    }

    /**
     * Forwards the tone panel's selected index to the delegate unchanged.
     */
    ToneKeySection.ToneKeyDelegat toneKeyDelegat=new ToneKeySection.ToneKeyDelegat() {
        @Override
        public void didToneKey(int didSelectItem) {
            menuLine2Delegate.didChangeTone(didSelectItem);
        }
    };

    /**
     * Forwards the mode panel's selected index to the delegate unchanged.
     */
    ModeSection.ModeKeyDelegate modeKeyDelegate=new ModeSection.ModeKeyDelegate() {
        @Override
        public void didModeKey(int didSelectIndexMode) {
            menuLine2Delegate.didChangeMode(didSelectIndexMode);
        }
    };


    Context context;
    ConstraintLayout rootC;

    ShareCurrentSettings shareCurrentSettings;

    /**
     * Toggle callbacks receive true when the state turns on and false when it turns off.
     */
    public interface MenuLine2Delegate{
        void didChangeTone(int select);
        void didChangeMode(int select);
        void didChangeMSize(boolean onOff);

        void didClickPlay(boolean onOff);
        void didClickRecordOne(boolean onOff);
        void didClickReset();

    }
}

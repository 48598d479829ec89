/*
 * Wires the settings panel. The close button hides it, the volume slider sets the music stream
 * volume and saves the value, and the key-lock switch saves its state and notifies the delegate.
 * init attaches the listeners before it restores the saved values. Because setChecked calls the
 * switch's listener when the state changes, restoring a saved key-lock value can save it again and
 * call didClickSwitch.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine1;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;
import com.lanvetor.LoopPianoMelodyMaker.Sliders.HorizontalSlider;

public class SettingsSection {
    private final Context context;
    private final ConstraintLayout rootL;
    SettingSectionDelegat settingSectionDelegat;

    private ShareCurrentSettings shareCurrentSettings;
    AudioManager audioManager;
    private HorizontalSlider seekVolume;


    public SettingsSection(Context context, ConstraintLayout rootL, SettingSectionDelegat settingSectionDelegat) {
        this.context = context;
        this.rootL = rootL;
        this.settingSectionDelegat = settingSectionDelegat;
        init();
    }

    private void init(){
        shareCurrentSettings = ShareCurrentSettings.getInstance();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        ImageButton btnCross =  rootL.findViewById(R.id.btnCross);
        seekVolume =  rootL.findViewById(R.id.seekVolume);
        Switch switchKeyLock =  rootL.findViewById(R.id.switchKeyLock);


        //close window
        btnCross.setOnTouchListener((v,event)->{
            if(event.getAction() == MotionEvent.ACTION_UP){
                // Hides only this panel; no other state is touched.
                rootL.setVisibility(View.GONE);
            }
            return true;
        });

        seekVolume.setSliderDelegate(sliderView -> changeVolume(sliderView.getValue()));

        switchKeyLock.setOnCheckedChangeListener((compoundButton,check)->{
            shareCurrentSettings.setSwitch(context,check);
            settingSectionDelegat.didClickSwitch();
        });

        testCurrentSaveVolume();
        switchKeyLock.setChecked(shareCurrentSettings.getSwitch(context));

    }

    /**
     * A saved volume of -1 means none was stored, so the default is 75% of the stream maximum,
     * truncated: a maximum of 15 gives 11. The maximum is set before the value so the value falls
     * inside the slider's range.
     */
    private void testCurrentSaveVolume(){
        int volume = shareCurrentSettings.getVolume(context);
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekVolume.setMaxValue(volumeMax);
        if(volume == -1){
            seekVolume.setValue((int)((double)volumeMax*0.75));
        }else{
            seekVolume.setValue(volume);
        }
    }

    private void changeVolume(float val) {
        // The float is truncated to a whole step. Flag 0 changes the volume without showing the
        // system volume UI.
        shareCurrentSettings.setVolume(context,(int)val);
        audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, (int)val, 0);
    }


    /**
     * Reads the system's current music volume, moves it one step up (true) or down (false), and
     * passes it to the slider.
     */
    public void clickChangeVolume(Boolean bIncDec){
        int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(bIncDec)
            ++value;
        else
            --value;
        seekVolume.setValue((value));
    }

    public interface SettingSectionDelegat{
        void didClickSwitch();
    }
}

package com.lanvetor.LoopPianoMelodyMaker.MenuLine1;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tempo picker and reports the chosen BPM.
 */
public class TempoViewSection {
    ShareCurrentSettings shareCurrentSettings;
    ConstraintLayout rootC;
    Context context;
    /**
     * The tempo of the wheel's first position, so a wheel position equals tempo minus minTempo.
     */
    private final int minTempo = 60;
    WheelPicker wheelPicker;
    List<String> listTempo = new ArrayList<>();
    Button btnOk;
    TempoViewDelegate tempoViewDelegat;

    public TempoViewSection(Context context, ConstraintLayout rootC, TempoViewDelegate tempoViewDelegat) {
        this.context = context;
        this.rootC = rootC;
        this.tempoViewDelegat = tempoViewDelegat;
        fillingMasTempo();
        init();
    }

    private void init(){
        shareCurrentSettings = ShareCurrentSettings.getInstance();
        btnOk = rootC.findViewById(R.id.btnOk);
        wheelPicker = rootC.findViewById(R.id.wheelPicker);
        wheelPicker.setData(listTempo);
        // A saved tempo of 120 selects position 120 - 60 = 60.
        wheelPicker.setSelectedItemPosition(shareCurrentSettings.getTempo(context)-minTempo);


        btnOk.setOnTouchListener((v,event)->{
            if(event.getAction() == MotionEvent.ACTION_UP){
                // Position 0 gives 60 BPM, and the last position, 180, gives 240.
                int tempo = wheelPicker.getCurrentItemPosition()+ minTempo;
                shareCurrentSettings.setTempo(context,tempo);
                ((MainActivity)context).menuLine1Section.btnTempo.callOnClick();
                // The delegate is told only after the tempo has been saved.
                tempoViewDelegat.didTempo(tempo);
            }
            return true;
        });


    }

    private void fillingMasTempo(){
        // 181 entries, from "60 BPM" to "240 BPM", so each wheel position maps one-to-one to a
        // tempo.
        for(int i = 0;i<181;++i) {
            listTempo.add((i + minTempo)+" BPM");
        }
    }

    /**
     * Feeds the tempo wheel, 60 to 240 BPM, restores the saved tempo, and on OK saves the chosen
     * one, triggers the menu's btnTempo click handler and reports the tempo to the delegate. The
     * constructor fills listTempo before init, because init hands that list to the wheel.
     */
    public interface TempoViewDelegate{
        void didTempo(int tempo);
    }
}

/*
 * Lets the user pick one of four octave positions by touching one of four square views, and
 * reports the pick through OctaveDelegat. A touched square becomes the only opaque one, and two
 * shadow views are re-anchored to either side of it. tekOkt keeps the last pick, so
 * drumsViewOctave can hide the selector behind shadowAll and later restore that pick.
 */
package com.lanvetor.LoopPianoMelodyMaker.PianoFolder;

import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvetor.LoopPianoMelodyMaker.R;

public class OctaveSection {
    OctaveDelegat octaveDelegat;
    private View[] masSquare;
    private View shadowLeft, shadowRight, shadowAll;
    private final ConstraintLayout rootConstraint;
    /**
     * Index of the last selected square, 0 to 3. It starts at 3, which is also the square that
     * init selects.
     */
    int tekOkt = 3;

    public OctaveSection(ConstraintLayout rootConstraint,OctaveDelegat octaveDelegat){
        this.rootConstraint = rootConstraint;
        this.octaveDelegat = octaveDelegat;
        init();
    }

    public void init() {
        shadowLeft = rootConstraint.findViewById(R.id.shadowLeft);
        shadowRight = rootConstraint.findViewById(R.id.shadowRight);
        shadowAll = rootConstraint.findViewById(R.id.shadowAll);

        View
                s1 = rootConstraint.findViewById(R.id.square1),
                s2 = rootConstraint.findViewById(R.id.square2),
                s3 = rootConstraint.findViewById(R.id.square3),
                s4 = rootConstraint.findViewById(R.id.square4);

        s1.setOnTouchListener(otl);
        s2.setOnTouchListener(otl);
        s3.setOnTouchListener(otl);
        s4.setOnTouchListener(otl);

        // masSquare must be assigned before the synthetic touch below, because setVisibility
        // indexes it.
        masSquare = new View[]{s1, s2, s3, s4};

        // A synthetic ACTION_UP on the fourth square selects index 3 at start. It calls
        // didChangeOctave(3) from inside the constructor, so the delegate must already accept
        // calls. The event is recycled once it has been used.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        otl.onTouch(masSquare[3], e);
        e.recycle();
    }

    /**
     * true reports octave 1 and covers the selector with shadowAll. false reports the stored
     * tekOkt and shows the squares again. Neither branch changes tekOkt.
     */
    public void drumsViewOctave(boolean check) {
        if (check) {
            octaveDelegat.didChangeOctave(1);
            for (View view : masSquare) {
                view.setVisibility(View.INVISIBLE);
            }
            shadowLeft.setVisibility(View.INVISIBLE);
            shadowRight.setVisibility(View.INVISIBLE);
            shadowAll.setVisibility(View.VISIBLE);
        } else {
            octaveDelegat.didChangeOctave(tekOkt);
            for (View view : masSquare) {
                view.setVisibility(View.VISIBLE);
            }
            shadowLeft.setVisibility(View.VISIBLE);
            shadowRight.setVisibility(View.VISIBLE);
            shadowAll.setVisibility(View.GONE);
        }
    }

    /**
     * Every action selects the touched square, not only a down, so moving or lifting over a square
     * selects it too. As a field initializer it already exists when the constructor calls init.
     */
    public View.OnTouchListener otl = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.square1:
                    setVisibility(0);
                    break;
                case R.id.square2:
                    setVisibility(1);
                    break;
                case R.id.square3:
                    rootConstraint.findViewById(R.id.square3).bringToFront();
                    setVisibility(2);
                    break;
                case R.id.square4:
                    rootConstraint.findViewById(R.id.square4).bringToFront();
                    setVisibility(3);
                    break;
            }
            // The three shadows are raised last, after squares 3 and 4 may have been raised, so
            // they always sit above every square.
            rootConstraint.findViewById(R.id.shadowLeft).bringToFront();
            rootConstraint.findViewById(R.id.shadowRight).bringToFront();
            rootConstraint.findViewById(R.id.shadowAll).bringToFront();
            return true;
        }
    };

    /**
     * Selection works through alpha: each square is made visible with alpha 0, then the chosen one
     * gets alpha 1. Example: i = 2 puts shadowLeft's right edge at square3's left edge and
     * shadowRight's left edge at its right edge, reports 2, and stores tekOkt = 2.
     */
    private void setVisibility(int i) {
        setAlphaNullAll();
        masSquare[i].setAlpha(1);
        ConstraintLayout.LayoutParams x = (ConstraintLayout.LayoutParams) shadowLeft.getLayoutParams();
        x.rightToLeft = masSquare[i].getId();
        shadowLeft.setLayoutParams(x);
        x = (ConstraintLayout.LayoutParams) shadowRight.getLayoutParams();
        x.leftToRight = masSquare[i].getId();
        shadowRight.setLayoutParams(x);
        octaveDelegat.didChangeOctave(i);
        tekOkt = i;
    }

    private void setAlphaNullAll() {
        for (View view : masSquare) {
            // Making each square visible here also undoes drumsViewOctave(true) hiding them, if a
            // square is touched while hidden.
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);
        }
    }

    public interface OctaveDelegat {
        void didChangeOctave(int i);
    }
}

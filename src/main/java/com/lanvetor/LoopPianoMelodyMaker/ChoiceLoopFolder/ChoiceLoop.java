/*
 * Drives four loop-selection buttons as a one-at-a-time toggle group and reports each change to a
 * ChoiceLoopDelegat. Each button keeps its on/off state as a Boolean view tag, and its drawable is
 * swapped to match. A touch listener acts when the finger is lifted. Turning a button on first
 * switches off any other lit button, so the delegate hears deactivateLoop for the old loop before
 * activateLoop for the new one. The status flag decides whether buttons 2 to 4 are playable or
 * carry lock images that only log an analytics event.
 */
package com.lanvetor.LoopPianoMelodyMaker.ChoiceLoopFolder;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brimetor.shared_ecosystem.data.AnalyticsEventsKt;
import com.lanvetor.LoopPianoMelodyMaker.R;

public class ChoiceLoop {
    Context context;
    ConstraintLayout rootC;
    /**
     * Receives a zero-based index, 0 for btnLoop1 up to 3 for btnLoop4, in activateLoop and
     * deactivateLoop. It gets lastLoopDeactivate when the lit button is tapped off directly.
     */
    ChoiceLoopDelegat choiceLoopDelegat;
    ImageButton btnLoop1, btnLoop2, btnLoop3, btnLoop4;
    ImageView buttonLoop2Lock, buttonLoop3Lock, buttonLoop4Lock;
    /**
     * Uses the same order as the indices passed to the delegate; testPressedBtn walks it to find
     * lit buttons.
     */
    ImageButton[] masLoopBtn;
    private Boolean status;

    public ChoiceLoop(Context context, ConstraintLayout rootC, ChoiceLoopDelegat choiceLoopDelegat, boolean status) {
        this.context = context;
        this.rootC = rootC;
        this.choiceLoopDelegat = choiceLoopDelegat;
        this.status = status;
        init();
    }

    private void init() {
        btnLoop1 = rootC.findViewById(R.id.btnLoop1);
        btnLoop2 = rootC.findViewById(R.id.btnLoop2);
        btnLoop3 = rootC.findViewById(R.id.btnLoop3);
        btnLoop4 = rootC.findViewById(R.id.btnLoop4);

        buttonLoop2Lock = rootC.findViewById(R.id.button_loop2_lock);
        buttonLoop3Lock = rootC.findViewById(R.id.button_loop3_lock);
        buttonLoop4Lock = rootC.findViewById(R.id.button_loop4_lock);


        // Every tag must hold a Boolean before any touch arrives, because otl and testPressedBtn
        // cast getTag() straight to Boolean.
        btnLoop1.setTag(false);
        btnLoop2.setTag(false);
        btnLoop3.setTag(false);
        btnLoop4.setTag(false);

        btnLoop1.setOnTouchListener(otl);
        btnLoop2.setOnTouchListener(otl);
        btnLoop3.setOnTouchListener(otl);
        btnLoop4.setOnTouchListener(otl);

        masLoopBtn = new ImageButton[]{btnLoop1, btnLoop2, btnLoop3, btnLoop4};
        // Runs last because the lock images and listener swaps need all views in place. Button 1
        // never gets a lock and keeps otl in both states.
        this.testPurchases(status);
    }

    private void testPurchases(boolean status) {
        if (status) openAccess();
        else closeAccess();
    }

    private void openAccess() {
        buttonLoop2Lock.setVisibility(View.GONE);
        buttonLoop3Lock.setVisibility(View.GONE);
        buttonLoop4Lock.setVisibility(View.GONE);

        // Restores the touch handling removed by closeAccess. A clickEvent listener left from the
        // locked state stays attached, but it does not fire, because otl returns true and consumes
        // the touch before a click is raised.
        btnLoop2.setOnTouchListener(otl);
        btnLoop3.setOnTouchListener(otl);
        btnLoop4.setOnTouchListener(otl);
    }

    private void closeAccess() {
        buttonLoop2Lock.setVisibility(View.VISIBLE);
        buttonLoop3Lock.setVisibility(View.VISIBLE);
        buttonLoop4Lock.setVisibility(View.VISIBLE);

        // With the touch listeners removed below, a tap falls through to normal click handling. A
        // locked button therefore only logs and never changes loop state or calls the delegate.
        btnLoop2.setOnClickListener(clickEvent);
        btnLoop3.setOnClickListener(clickEvent);
        btnLoop4.setOnClickListener(clickEvent);

        btnLoop2.setOnTouchListener(null);
        btnLoop3.setOnTouchListener(null);
        btnLoop4.setOnTouchListener(null);
    }

    private final View.OnClickListener clickEvent = v -> {
        AnalyticsEventsKt.logEvent("locked");
        Log.d("EVENT", "locked партии");
    };


    /**
     * Acts only on ACTION_UP, so one tap toggles once. Returning true for every action consumes
     * the whole gesture.
     */
    public View.OnTouchListener otl = (v, event) -> {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.btnLoop1:
                    // Tapping the lit button again switches it off, which already sends
                    // deactivateLoop. lastLoopDeactivate then tells the delegate that no loop
                    // remains active.
                    if ((Boolean) btnLoop1.getTag()) {
                        offLoop(0);
                        choiceLoopDelegat.lastLoopDeactivate();
                    } else {
                        btnLoop1.setTag(true);
                        btnLoop1.setImageResource(R.drawable.btn_lool_1_true);
                        // Example: with loop 3 lit, loop 1 is tapped. Its tag is set, then
                        // testPressedBtn(0) calls offLoop(2), which sends deactivateLoop(2), and
                        // only then does activateLoop(0) follow.
                        testPressedBtn(0);
                        choiceLoopDelegat.activateLoop(0);
                    }
                    break;
                case R.id.btnLoop2:
                    if ((Boolean) btnLoop2.getTag()) {
                        offLoop(1);
                        choiceLoopDelegat.lastLoopDeactivate();
                    } else {
                        btnLoop2.setTag(true);
                        btnLoop2.setImageResource(R.drawable.btn_lool_2_true);
                        testPressedBtn(1);
                        choiceLoopDelegat.activateLoop(1);
                    }
                    break;
                case R.id.btnLoop3:
                    if ((Boolean) btnLoop3.getTag()) {
                        offLoop(2);
                        choiceLoopDelegat.lastLoopDeactivate();
                    } else {
                        btnLoop3.setTag(true);
                        btnLoop3.setImageResource(R.drawable.btn_lool_3_true);
                        testPressedBtn(2);
                        choiceLoopDelegat.activateLoop(2);
                    }
                    break;
                case R.id.btnLoop4:
                    if ((Boolean) btnLoop4.getTag()) {
                        offLoop(3);
                        choiceLoopDelegat.lastLoopDeactivate();
                    } else {
                        btnLoop4.setTag(true);
                        btnLoop4.setImageResource(R.drawable.btn_lool_4_true);
                        testPressedBtn(3);
                        choiceLoopDelegat.activateLoop(3);
                    }
                    break;
            }
        }
        return true;
    };

    /**
     * offLoop runs only for buttons whose tag is true, so unlit loops never receive a
     * deactivateLoop.
     */
    private void testPressedBtn(int idBack) {//idBack - кнопка, нажатие которой не надо отключать
        for (int i = 0; i < masLoopBtn.length; i++) {
            if (i == idBack) continue;
            if ((Boolean) masLoopBtn[i].getTag()) {
                offLoop(i);
            }
        }
    }

    /**
     * Clears the tag, sets the unlit drawable and notifies the delegate for one index; an id
     * outside 0 to 3 matches no case and does nothing.
     */
    private void offLoop(int id) {
        switch (id) {
            case 0:
                btnLoop1.setTag(false);
                btnLoop1.setImageResource(R.drawable.btn_llop_1);
                choiceLoopDelegat.deactivateLoop(0);
                break;
            case 1:
                btnLoop2.setTag(false);
                btnLoop2.setImageResource(R.drawable.btn_loop_2);
                choiceLoopDelegat.deactivateLoop(1);
                break;
            case 2:
                btnLoop3.setTag(false);
                btnLoop3.setImageResource(R.drawable.btn_loop_3);
                choiceLoopDelegat.deactivateLoop(2);
                break;
            case 3:
                btnLoop4.setTag(false);
                btnLoop4.setImageResource(R.drawable.btn_loop_4);
                choiceLoopDelegat.deactivateLoop(3);
                break;
        }
    }

    /**
     * Re-applies the lock state at once; switching to true re-attaches otl to buttons 2 to 4. Lit
     * states and tags are left unchanged.
     */
    public void setStatus(boolean status) {
        this.status = status;
        this.testPurchases(status);
    }

    //////--- РАБОТА С DELEGATE -------

    public interface ChoiceLoopDelegat {
        void activateLoop(int id);

        void deactivateLoop(int id);

        /**
         * Called after deactivateLoop only when the user taps the single lit loop off, not when
         * switching to another loop turns it off.
         */
        void lastLoopDeactivate();
    }
}

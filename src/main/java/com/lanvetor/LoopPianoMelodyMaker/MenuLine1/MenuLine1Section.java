/*
 * Runs a top menu bar whose toggle buttons keep their on/off state as Boolean view tags and report
 * changes to a MenuLine1Delegate. During construction it finds the settings, pll and tempo panels
 * among the siblings of its root and builds a section object for each. The settings-switch and
 * tempo callbacks from those sections are forwarded to the same delegate. Starting a recording
 * makes the record button blink from a Timer, and when status is false it also turns the metronome
 * off and locks it until recording stops. Opening the tempo panel pauses a running metronome, and
 * closing the panel restores it.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine1;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brimetor.shared_ecosystem.data.AnalyticsEventsKt;
import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;

import java.util.Timer;
import java.util.TimerTask;

public class MenuLine1Section {

    private ImageView lockMetronome;

    /**
     * Only stores the flag; the metronome lock and the recording limit read it on their next use,
     * and nothing is redrawn here.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * These getters cast the tags set in init, so they are valid only after construction.
     */
    public boolean getMetronomeState() {
        return (boolean) btnMetronome.getTag();
    }

    public boolean getPllState() {
        return (boolean) btnPll.getTag();
    }

    public boolean getRecAllState() {
        return (boolean) btnRecordAll.getTag();
    }

    private boolean status;
    MenuLine1Delegate menuLine1Delegat;
    Context context;
    ConstraintLayout rootConstraint;
    public ImageButton btnPll, btnMetronome, btnRecordAll, btnTempo;
    ImageButton btnSettings;
    ConstraintLayout rootSettings, rootTempo;
    ConstraintLayout rootPll;
     SettingsSection settingsSection;
    TempoViewSection tempoViewSection;
    public PllLeftSection pllLeftSection;
    private Timer timer;//таймер для создания эффекта мигания на кнопке записи
    /**
     * Set when opening the tempo panel switched the metronome off, so that closing the panel knows
     * to switch it back on.
     */
    private boolean shouldIncludeTempo=false;


    public MenuLine1Section(Context context , ConstraintLayout rootConstraint, MenuLine1Delegate menuLine1Delegat, boolean status) {
        this.context = context ;
        this.rootConstraint = rootConstraint;
        this.menuLine1Delegat=menuLine1Delegat;
        this.status=status;
        init();
    }

    /**
     * Also runs for programmatic callOnClick calls, so each automatic metronome toggle logs
     * go_to_screen as well.
     */
    public View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsEventsKt.logEvent("go_to_screen");
            Log.d("EVENT", "go_to_screen меню 1");
            switch (v.getId()){
                case R.id.btnPll:
                    clickPll();
                    break;
                case R.id.btnMetronome:
                    clickMetronome();
                    break;
                case R.id.btnTempo:
                    clickBtnTempo();
                    break;
                case R.id.btnRecordAll:
                    clickRecordingAll();
                    break;
                // Settings is not a toggle: it only shows its panel, with no tag and no delegate
                // call.
                case R.id.btnSettings:
                    rootSettings.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    private void init() {
        btnPll=rootConstraint.findViewById(R.id.btnPll);
        btnMetronome=rootConstraint.findViewById(R.id.btnMetronome);
        btnTempo=rootConstraint.findViewById(R.id.btnTempo);
        btnRecordAll=rootConstraint.findViewById(R.id.btnRecordAll);
        btnSettings=rootConstraint.findViewById(R.id.btnSettings);
        lockMetronome=rootConstraint.findViewById(R.id.lock_metronome);

        btnPll.setTag(false);
        btnMetronome.setTag(false);
        btnRecordAll.setTag(false);
        btnTempo.setTag(false);


        btnPll.setOnClickListener(ocl);
        btnMetronome.setOnClickListener(ocl);
        btnTempo.setOnClickListener(ocl);
        btnRecordAll.setOnClickListener(ocl);
        btnSettings.setOnClickListener(ocl);

        // The panels are siblings of this menu, so rootConstraint must sit directly inside a
        // ConstraintLayout, or the cast throws.
        ConstraintLayout rootParent=(ConstraintLayout)rootConstraint.getParent();
        rootSettings=rootParent.findViewById(R.id.settingsWindows);
        settingsSection=new SettingsSection(context,rootSettings, settingSectionDelegat);

        rootPll=rootParent.findViewById(R.id.pll_constraint);
        pllLeftSection=new PllLeftSection(context, rootPll);

        rootTempo=rootParent.findViewById(R.id.rootTempo);
        tempoViewSection=new TempoViewSection(context, rootTempo, tempoViewDelegate);

        // Starts unlocked, with the metronome lock hidden and ocl attached.
        isRecording(false);
    }

    private void isRecording(boolean isRec){
        if(isRec){
            // With status true nothing changes while recording, and the metronome stays usable.
            if(!status){

                lockMetronome.setVisibility(View.VISIBLE);
                // Switched off while ocl is still attached, so the toggle really runs and the
                // delegate hears didMetronome(false) before the listener is swapped for the lock
                // logger.
                if((boolean)btnMetronome.getTag()){
                    btnMetronome.callOnClick();
                }
                btnMetronome.setOnClickListener(v -> {
                    AnalyticsEventsKt.logEvent("locked");
                    Log.d("EVENT", "locked метроном");
                });
            }
        }
        else {
            // Runs on every stop whatever status is, putting ocl back in place of the lock logger.
            lockMetronome.setVisibility(View.INVISIBLE);
            btnMetronome.setOnClickListener(ocl);
        }
    }

    private void clickRecordingAll(){
        if((boolean)btnRecordAll.getTag()){
            btnRecordAll.setTag(false);
            stopRepeatingTask();
            menuLine1Delegat.didRecordingAll(false);
            isRecording(false);
        }
        else{

            // Without status, two entries are the limit. With two or more already in the pll list,
            // the tap only logs and returns, leaving the tag false and the delegate uncalled.
            if(!status && pllLeftSection.createArrayForAdapter().size()>=2){
                AnalyticsEventsKt.logEvent("locked");
                Log.d("EVENT", "locked лимит записей");
                return;
            }
            // The tag is set before the timer starts because each blink tick checks getRecAllState
            // and skips the alpha change while it is false.
            btnRecordAll.setTag(true);
            startRepeatingTask();
            menuLine1Delegat.didRecordingAll(true);
            isRecording(true);
        }
    }

    private void clickBtnTempo(){
        if((boolean)btnTempo.getTag()){
            btnTempo.setTag(false);
            btnTempo.setImageResource(R.drawable.ic_tempo);
            rootTempo.setVisibility(View.GONE);

            testMetronomeIncluded(false);

        }
        else{
            btnTempo.setTag(true);
            btnTempo.setImageResource(R.drawable.ic_tempo_on);
            rootTempo.setVisibility(View.VISIBLE);
            testMetronomeIncluded(true);
        }
    }

    /**
     * Opening the tempo panel turns a running metronome off and remembers doing so. Closing the
     * panel turns the metronome back on only if this method turned it off and it is still off.
     */
    public void testMetronomeIncluded(boolean isIncluded){
        if(isIncluded){
            if((boolean)btnMetronome.getTag()){
                shouldIncludeTempo=true;
                btnMetronome.callOnClick();
            }
        }
        else{
            if(shouldIncludeTempo){
                shouldIncludeTempo=false;
                // If recording has since locked the metronome, this call reaches the lock
                // listener. The metronome then stays off while shouldIncludeTempo is already
                // cleared.
                if(!getMetronomeState()) btnMetronome.callOnClick();
            }
        }
    }

    private void clickMetronome(){
            if((boolean)btnMetronome.getTag()){
            btnMetronome.setTag(false);
            btnMetronome.setImageResource(R.drawable.ic_metronome);
            menuLine1Delegat.didMetronome(false);
        }
        else{
            btnMetronome.setTag(true);
            btnMetronome.setImageResource(R.drawable.ic_metronome_on);
            menuLine1Delegat.didMetronome(true);
        }
    }

    private void clickPll(){
        if((boolean)btnPll.getTag()){
            btnPll.setTag(false);
            btnPll.setImageResource(R.drawable.ic_all_rec);
            pllLeftSection.visibilityView(View.GONE);
            menuLine1Delegat.didPll(false);
        }
        else{
            btnPll.setTag(true);
            btnPll.setImageResource(R.drawable.ic_all_rec_on);
            pllLeftSection.visibilityView(View.VISIBLE);
            // initializationRecycler runs on every opening, after the panel has been made visible.
            pllLeftSection.initializationRecycler();
            menuLine1Delegat.didPll(true);
        }
    }


    //эффект мигания

    float minLimit = 0.2f;
    /**
     * Alpha moves by step between minLimit and maxLimit. direction is true while alpha rises, and
     * it persists across recordings.
     */
    float maxLimit = 1.0f;
    float step = 0.1f;
    boolean direction = true;

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            float alpha=btnRecordAll.getAlpha();
            // The direction flips before stepping. Going up from 1.0, 1.0 + 0.1 is not below 1.0,
            // so direction turns false and this tick sets about 0.9. Going down, it turns up again
            // once another step would drop below 0.2.
            if ((direction && !(alpha + step < maxLimit))
                    || (!direction && (alpha - step < minLimit))) {
                // Change direction
                direction = !direction;
            }

            alpha = direction ? alpha + step : alpha - step;
            final float L_alpha=alpha;
            // The Timer runs this on a background thread, so the view is changed through the
            // activity's UI thread; context must be a MainActivity or the cast throws.
            MainActivity activity =(MainActivity)context;
            activity.runOnUiThread(()->{
                // A tick posted just before a stop must not dim the button again.
                if(getRecAllState()) btnRecordAll.setAlpha(L_alpha);
            });
        }
    }

    /**
     * Cancels any previous timer first so only one blink task runs. The first tick comes after 50
     * ms, then one every 100 ms.
     */
    private void startRepeatingTask() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        TimerTask timerTask = new MyTimerTask();
        timer.schedule(timerTask, 50, 100);
    }

    private void stopRepeatingTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Restores full opacity, so a stopped button never stays at whatever alpha the last tick
        // set.
        btnRecordAll.setAlpha(1f);
    }



    /**
     * Forwards to the settings section created in init.
     */
    public void clickChangeVolume(Boolean isLoop){
        settingsSection.clickChangeVolume(isLoop);
    }

    /////// DELEGAT MENU LINE 1 SECTION ///////
    public interface MenuLine1Delegate {
        /**
         * didSwitchLock comes from the settings switch and didTempo from the tempo view, both
         * through the adapters below.
         */
        void didSwitchLock();
        void didRecordingAll(boolean isRec);
        void didMetronome(boolean isSele);
        void didTempo(int bpm);
        void didPll(boolean isSele);
    }
    SettingsSection.SettingSectionDelegat settingSectionDelegat=new SettingsSection.SettingSectionDelegat() {
        @Override
        public void didClickSwitch() {
            menuLine1Delegat.didSwitchLock();
        }
    };
    TempoViewSection.TempoViewDelegate tempoViewDelegate=new TempoViewSection.TempoViewDelegate() {
        @Override
        public void didTempo(int bpm) {
            menuLine1Delegat.didTempo(bpm);
        }
    };

}

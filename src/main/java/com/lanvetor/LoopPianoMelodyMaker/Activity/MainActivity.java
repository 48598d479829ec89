/*
 * Hosts the main screen of a loop-based piano recorder and acts as the hub between its UI sections
 * and the piano sound engine. Each section gets an anonymous delegate from this activity, and
 * those delegates turn button, key and loop events into calls on ProcessingPiano, then forward the
 * outcome to an external MainDelegat. Shared state such as the current octave, instrument, tempo,
 * recording loop and active-loop flags lives in fields here, so every delegate sees the same
 * values. init builds all sections during onCreate, and onResume relies on those sections already
 * existing. The subscription flag from the ecosystem repository controls the banner, the premium
 * button and what the sections allow.
 */
package com.lanvetor.LoopPianoMelodyMaker.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetor.shared_ecosystem.data.AnalyticsEventsKt;
import com.brimetor.shared_ecosystem.data.EcosystemRepository;
import com.brimetor.shared_ecosystem.di.EcosystemDependencyFactory;
import com.lanvetor.LoopPianoMelodyMaker.ChoiceLoopFolder.ChoiceLoop;
import com.lanvetor.LoopPianoMelodyMaker.GraphicalDisplayFolder.GraphicalDisplayMidi;
import com.lanvetor.LoopPianoMelodyMaker.GraphicalDisplayFolder.NoteForGraf;
import com.lanvetor.LoopPianoMelodyMaker.MenuLine1.MenuLine1Section;
import com.lanvetor.LoopPianoMelodyMaker.MenuLine2.MenuLine2Section;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.ProcessingPiano;
import com.lanvetor.LoopPianoMelodyMaker.PianoFolder.OctaveSection;
import com.lanvetor.LoopPianoMelodyMaker.PianoFolder.ProcessingBigPianoClick;
import com.lanvetor.LoopPianoMelodyMaker.PianoFolder.ProcessingVeryBigPianoClick;
import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.SelectedInstr.SelectedInstrument;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

public class MainActivity extends AppCompatActivity {
    private ImageView buttonPremium, buttonClose;
    private ConstraintLayout instruments;
    /**
     * Receiver of loop, record, play and reset results; it is only assigned through setDelegat, so
     * that must happen before any section event reaches the delegates below.
     */
    MainDelegat mainDelegatp;

    private EcosystemRepository ecosystem;
    private LinearLayout banner;
    private boolean status; //true - subscription purchased, false - not purchased

    public MenuLine1Section menuLine1Section;
    public MenuLine2Section menuLine2Section;
    private OctaveSection octaveSection;
    private SelectedInstrument selectedInstrument;
    private ChoiceLoop choiceLoop;
    ProcessingPiano prosessingPiano;
    private ProcessingBigPianoClick bigPianoKey;
    private ProcessingVeryBigPianoClick veryBigPianoKey;
    GraphicalDisplayMidi graphicalDisplayMidi;

    /**
     * Default only; init replaces it with the tempo saved in ShareCurrentSettings.
     */
    int tempo = 120;
    /**
     * Octave passed to the very big piano; octaveDelegat keeps it one above the section's index.
     */
    int numOctave = 6;
    int numInstrument = 0;
    /**
     * Index of the loop currently taking notes, or -1 when none; every piano key press passes it
     * to the engine.
     */
    int recordingLoop = -1;
    /**
     * One flag per loop, indexed 0 to 3 by loop number, so a loop number outside that range
     * throws.
     */
    boolean[] activeLoop = {false, false, false, false};

    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 29;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ecosystem = EcosystemDependencyFactory.INSTANCE.provideEcosystemRepository(getApplicationContext());
        banner = findViewById(R.id.banner);
        ecosystem.initPurchaseManager(this);
        ecosystem.setViewContainerForBanner(banner);
        // The flag is read here for the first layout and read again in onResume, since a purchase
        // may finish while the activity is paused.
        status = ecosystem.getSubscriptionPurchased();
        buttonPremium = findViewById(R.id.button_premium);
        buttonPremium.setOnClickListener(view -> {
            AnalyticsEventsKt.logEvent("premium");
            Log.d("EVENT", "premium");
        });

        testPurchases(status);
        // init runs after the banner and premium button are set up because testPurchases has
        // already used them.
        init();
    }

    @Override
    public void onPause() {
        // Stops play, recording and the metronome before pausing, so nothing keeps sounding in the
        // background and the buttons match the engine when the user returns.
        testPressedKeyForStop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate in the lifecycle, so the sections built in init exist here and can
        // receive the refreshed status.
        status = ecosystem.getSubscriptionPurchased();
        testPurchases(status);
        menuLine1Section.setStatus(status);
        selectedInstrument.setStatus(status);
        choiceLoop.setStatus(status);
    }

    @Override
    protected void onDestroy() {
        // Releases the engine before the activity is torn down.
        prosessingPiano.onDestroy();
        super.onDestroy();
    }

    /**
     * Hides the banner and premium button for subscribers and shows them otherwise.
     */
    public void testPurchases(boolean status) {
        if (status) {
            banner.setVisibility(View.GONE);
            buttonPremium.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            buttonPremium.setVisibility(View.VISIBLE);
            buttonPremium.setOnClickListener(view -> {
                AnalyticsEventsKt.logEvent("premium");
                Log.d("EVENT", "premium");
            });
        }
    }

    private void init() {
        // Permissions are requested first, before the engine that may record audio is created.
        testPermission();
        ShareCurrentSettings shareCurrentSettings = ShareCurrentSettings.getInstance();

        ConstraintLayout bigPiano = findViewById(R.id.bigPiano);
        bigPianoKey = new ProcessingBigPianoClick(this, bigPiano, pianoDelegate);
        ConstraintLayout veryBigPiano = findViewById(R.id.veryBigPiano);
        veryBigPianoKey = new ProcessingVeryBigPianoClick(this, veryBigPiano, pianoDelegateVery);

        ConstraintLayout octave = findViewById(R.id.octaveSelection);
        octaveSection = new OctaveSection(octave, octaveDelegat);
        ConstraintLayout menuLine1 = findViewById(R.id.topMenuL1);
        menuLine1Section = new MenuLine1Section(this, menuLine1, menuLine1Delegat, status);
        ConstraintLayout menuLine2 = findViewById(R.id.topMenuL2);
        menuLine2Section = new MenuLine2Section(this, menuLine2, menuLine2Delegate);
        RecyclerView selectedInst = findViewById(R.id.selectionInstrument);
        selectedInstrument = new SelectedInstrument(this, selectedInst, selectedInstrumentDelegat, status, this);
        ConstraintLayout loopRegion = findViewById(R.id.loopRegion);
        choiceLoop = new ChoiceLoop(this, loopRegion, choiceLoopDelegat, status);
        // The engine is created with the saved tempo and set to loop, so playback repeats.
        prosessingPiano = new ProcessingPiano(this, shareCurrentSettings.getTempo(this), processingPianoDelegate);
        prosessingPiano.setLoop(true);
        prosessingPiano.changeInstrument(6, 0);
        graphicalDisplayMidi = new GraphicalDisplayMidi(this, findViewById(R.id.surfaceView));
        tempo = shareCurrentSettings.getTempo(this);

        instruments = findViewById(R.id.instruments);
        buttonClose = findViewById(R.id.button_close);
        buttonClose.setOnClickListener(clickOpen);
        // A click listener, even a null one, makes the panel clickable, so touches on it are
        // absorbed instead of reaching views behind it.
        instruments.setOnClickListener(null);
    }

    /**
     * Slides the instruments panel from 0 to its width minus 14% of the parent width; with a 1000
     * px panel and a 1200 px parent that is 1000 - 168 = 832 px. Drawing pauses during the
     * one-second slide and resumes at the end, and the button then switches to clickClose so each
     * press reverses the last one.
     */
    private final View.OnClickListener clickOpen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            graphicalDisplayMidi.setDraw(false);
            ObjectAnimator animObj = ObjectAnimator.ofFloat(instruments, "translationX",
                    0, instruments.getWidth() - findViewById(R.id.parent).getWidth() * 0.14f);
            animObj.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    graphicalDisplayMidi.setDraw(true);
                    buttonClose.setImageResource(R.drawable.ic_close);
                    buttonClose.setOnClickListener(clickClose);
                }
            });
            animObj.setDuration(1000);
            animObj.start();
        }
    };

    /**
     * Reverses clickOpen over the same distance, then hands the button back to clickOpen.
     */
    private final View.OnClickListener clickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            graphicalDisplayMidi.setDraw(false);
            ObjectAnimator animObj = ObjectAnimator.ofFloat(instruments, "translationX",
                    instruments.getWidth() - findViewById(R.id.parent).getWidth() * 0.14f, 0);
            animObj.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    graphicalDisplayMidi.setDraw(true);
                    buttonClose.setImageResource(R.drawable.ic_open);
                    buttonClose.setOnClickListener(clickOpen);
                }
            });
            animObj.setDuration(1000);
            animObj.start();
        }
    };

    /**
     * Loop pads start or stop per-loop recording only while the record button is on; otherwise
     * they just mark the loop active or inactive.
     */
    ChoiceLoop.ChoiceLoopDelegat choiceLoopDelegat = new ChoiceLoop.ChoiceLoopDelegat() {
        @Override
        public void activateLoop(int num) {
            if (menuLine2Section.getTagBtnRec()) {
                prosessingPiano.clickRecLoop(num);
            }
            mainDelegatp.activateLoop(num);
            activeLoop[num] = true;
            // From here on, key presses are recorded into this loop.
            recordingLoop = num;
        }

        @Override
        public void deactivateLoop(int num) {
            if (menuLine2Section.getTagBtnRec()) {
                // Stopping a loop returns its length, which the outside receiver needs to lay the
                // loop out.
                long timeLoop = prosessingPiano.clickStopRecLoop(num);
                mainDelegatp.stopRecLoop(num, timeLoop);
            }
            mainDelegatp.deactivateLoop(num);
            activeLoop[num] = false;
            recordingLoop = -1;
        }

        @Override
        public void lastLoopDeactivate() {
            if (menuLine2Section.getTagBtnRec()) {
                menuLine2Section.clickBtnRecOne();
            }
        }
    };

    ProcessingBigPianoClick.PianoDelegate pianoDelegate = new ProcessingBigPianoClick.PianoDelegate() {
        @Override
        public void didStartNote(int numBtn) {
            // The third argument is 0 for a key going down and 1 for it coming up.
            prosessingPiano.clickPianoKey(4, numBtn, 0, recordingLoop);
        }

        @Override
        public void didEndNote(int numBtn) {
            prosessingPiano.clickPianoKey(4, numBtn, 1, recordingLoop);
        }
    };

    ProcessingVeryBigPianoClick.PianoDelegate pianoDelegateVery = new ProcessingVeryBigPianoClick.PianoDelegate() {
        @Override
        public void didStartNote(int numBtn) {
            prosessingPiano.clickBigPianoKey(numOctave, numBtn, 0, recordingLoop);
        }

        @Override
        public void didEndNote(int numBtn) {
            prosessingPiano.clickBigPianoKey(numOctave, numBtn, 1, recordingLoop);
        }
    };


    /**
     * Stores the section's index plus one, so index 0 becomes octave 1.
     */
    OctaveSection.OctaveDelegat octaveDelegat = newOctave -> numOctave = newOctave + 1;

    SelectedInstrument.SelectedInstrumentDelegat selectedInstrumentDelegat = new SelectedInstrument.SelectedInstrumentDelegat() {
        @Override
        public void isChangeInstrument(int numInstrument) {
            // The engine is told only when the instrument really changes, while the drum check
            // below runs on every selection.
            if (MainActivity.this.numInstrument != numInstrument) {
                MainActivity.this.numInstrument = numInstrument;
                prosessingPiano.changeInstrument(6, MainActivity.this.numInstrument);
            }
            // Instruments 4, 18 and 19 switch the octave and second menu sections into their drum
            // view; all others switch them back.
            if (numInstrument == 4 || numInstrument == 18 || numInstrument == 19) {
                octaveSection.drumsViewOctave(true);
                menuLine2Section.drumsInstrumet(true);
            } else {
                octaveSection.drumsViewOctave(false);
                menuLine2Section.drumsInstrumet(false);
            }
        }

        @Override
        public void clickLock() {
            testPressedKeyForStop();
        }
    };

    MenuLine1Section.MenuLine1Delegate menuLine1Delegat = new MenuLine1Section.MenuLine1Delegate() {
        @Override
        public void didTempo(int tempo) {
            prosessingPiano.setBpmBpm(tempo);
            setTempo(tempo);
        }

        @Override
        public void didPll(boolean tag) {

        }

        @Override
        public void didRecordingAll(boolean tag) {
            if (tag) {
                // true starts recording everything and false stops it.
                prosessingPiano.clickRecordAll();
            } else prosessingPiano.clickRecordAllStop();
        }

        @Override
        public void didSwitchLock() {
            bigPianoKey.testPostClickSwitch();
            veryBigPianoKey.testPostClickSwitch();
        }

        @Override
        public void didMetronome(boolean active) {
            prosessingPiano.clickStartMetronome(active);
        }
    };

    MenuLine2Section.MenuLine2Delegate menuLine2Delegate = new MenuLine2Section.MenuLine2Delegate() {
        @Override
        public void didClickReset() {
            // Recording is turned off before the reset so the engine does not go on recording into
            // a cleared loop.
            if (menuLine2Section.getTagBtnRec()) {
                menuLine2Section.clickBtnRecOne();
            }
            prosessingPiano.clickReset(recordingLoop);
            mainDelegatp.reset();
        }

        @Override
        public void didChangeMode(int lace) {
            bigPianoKey.setMode(lace);
            veryBigPianoKey.setMode(lace);
        }

        @Override
        public void didChangeTone(int nums) {
            bigPianoKey.setTone(nums);
            veryBigPianoKey.setTone(nums);
        }

        @Override
        public void didChangeMSize(boolean size) {
            // When size is false, the engine's bpm is set back to the stored tempo before the
            // receiver is told.
            if (size) {
                menuLine1Section.testMetronomeIncluded(true);
            } else {
                prosessingPiano.setBpmBpm(tempo);
                menuLine1Section.testMetronomeIncluded(false);
                mainDelegatp.didChangeMSize();
            }
        }

        @Override
        public void didClickPlay(boolean tag) {
            if (tag) {
                prosessingPiano.clickPlayLoop();
            } else {
                // Stopping also silences every voice in the player so held notes do not ring on.
                prosessingPiano.clickStopPlaying(0);
                prosessingPiano.engine.player.stopAll();
            }
            mainDelegatp.clickPlay(tag);
        }

        @Override
        public void didClickRecordOne(boolean tag) {
            int numRecordLoop = -1;
            for (int i = 0; i < activeLoop.length; i++) {
                if (activeLoop[i]) {
                    numRecordLoop = i;
                    break;
                }
            }
            if (tag) {
                if (numRecordLoop >= 0) {
                    prosessingPiano.clickRecLoop(numRecordLoop);
                } else menuLine2Section.callClickBtnRec();
            } else {
                if (numRecordLoop != -1) {
                    long timeLoop = prosessingPiano.clickStopRecLoop(numRecordLoop);
                    mainDelegatp.stopRecLoop(numRecordLoop, timeLoop);
                }
            }
            mainDelegatp.clickRecOne(tag);
        }
    };

    public interface MainDelegat {
        void saveQuantizationNote(NoteForGraf note);

        void stopRecLoop(int numLoop, long timeLoop);

        void activateLoop(int numLoop);

        void deactivateLoop(int numLoop);

        void reset();

        void clickPlay(Boolean tag);

        void clickRecOne(Boolean tag);

        void didChangeMSize();
    }

    /**
     * Passes each quantized note from the engine on to the outside receiver unchanged.
     */
    ProcessingPiano.ProcessingPianoDelegate processingPianoDelegate = new ProcessingPiano.ProcessingPianoDelegate() {
        @Override
        public void saveQuantizationNote(NoteForGraf note) {
            mainDelegatp.saveQuantizationNote(note);
        }
    };

    /**
     * Each active control is switched off through its own button click, so that button's handler
     * and the delegates above run exactly as for a user tap and the engine stays in step with the
     * UI.
     */
    private void testPressedKeyForStop() {
        if (menuLine2Section.getPlayState()) {
            menuLine2Section.btnPl.callOnClick();
        }
        if (menuLine2Section.getRecState()) {
            menuLine2Section.btnRecOne.callOnClick();
        }
        if (menuLine1Section.getMetronomeState()) {
            menuLine1Section.btnMetronome.callOnClick();
        }
        if (menuLine1Section.getRecAllState()) {
            menuLine1Section.btnRecordAll.callOnClick();
        }
        // The left play section and every player voice are stopped whatever the button states
        // were.
        menuLine1Section.pllLeftSection.stopPlay();
        prosessingPiano.engine.player.stopAll();
    }

    private void setTempo(int tempo) {
        this.tempo = tempo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the volume keys are consumed and routed to the first menu's volume control; other
        // keys report false without calling super.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                clickChangeVolume(true);
                result = true;
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                clickChangeVolume(false);
                result = true;
                break;
        }
        return result;
    }

    private void clickChangeVolume(Boolean up) {
        menuLine1Section.clickChangeVolume(up);
    }

    public void setDelegat(MainDelegat mainDelegat) {
        mainDelegatp = mainDelegat;
    }

    /**
     * Exactly one of the two pianos is visible at a time; this shows the big piano, setOther shows
     * the very big one.
     */
    public void setDrums() {
        findViewById(R.id.veryBigPiano).setVisibility(View.INVISIBLE);
        findViewById(R.id.bigPiano).setVisibility(View.VISIBLE);
    }

    public void setOther() {
        findViewById(R.id.veryBigPiano).setVisibility(View.VISIBLE);
        findViewById(R.id.bigPiano).setVisibility(View.INVISIBLE);
    }

    public void testPermission() {
        // Runtime permissions exist from API 23 on; on older versions the grant comes with
        // installation and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together if either one is missing, and the
                // request code 29 marks the result.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                Log.d("Home", "Already granted access");
            }
        }
    }
}

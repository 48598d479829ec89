/*
 * Checks the rules that the app's features rest on, calling most pieces directly rather than
 * through taps: the snapping of notes to beats and loop lengths to bars, MIDI ticks, tracks and
 * the looping processor, the billing status reports, the shortening of mode names and the key
 * locks of both pianos. The piano, mode-list and relaunch tests still use the activity the base
 * starts.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetor.shared_ecosystem.data.PurchaseManagerHelper;
import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.MenuLine2.ModeSection;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.AdjustmentNoteValue;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiFile;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiTrack;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.NoteOff;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.NoteOn;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta.Tempo;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util.MidiEventListener;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util.MidiProcessor;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util.MidiUtil;
import com.lanvetor.LoopPianoMelodyMaker.PianoFolder.ProcessingBigPianoClick;
import com.lanvetor.LoopPianoMelodyMaker.PianoFolder.ProcessingVeryBigPianoClick;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;
import com.obrinex.sadpurchase.PurchaseManager;
import com.obrinex.sadpurchase.structs.PurchaseStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules that the app's features rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void notesSnapToTheNearestBeatAndKeepTheirLengthAndLoopsRoundUpToPowerOfTwoBars() {
        AdjustmentNoteValue snap = AdjustmentNoteValue.getInstance();
        // 120 BPM in 4/4: a beat is 500 ms and a bar 2000 ms.
        snap.setBpm(120, 4);
        // 1230 ms is 230 past the beat at 1000 and 270 before 1500, so it snaps to 1000.
        assertEquals(1000, snap.getValue(0, 0, true, 1, 1230));
        // 1250 is exactly between 1000 and 1500 and goes to the later beat.
        assertEquals(1500, snap.getValue(0, 0, true, 2, 1250));
        // The note-off moves with its note-on, whatever its own time.
        assertEquals(1480, snap.getValue(0, 0, false, 1, 1710));
        // A second off for note 1 gives -1.
        assertEquals(-1, snap.getValue(0, 0, false, 1, 1800));
        // Even an empty loop lasts one bar, 2000 ms.
        assertEquals(2000, snap.getCorrectedEndTime(0));
        assertEquals(2000, snap.getCorrectedEndTime(1500));
        // 5000 ms is two and a half bars, rounded up to four bars, 8000 ms.
        assertEquals(8000, snap.getCorrectedEndTime(5000));
        // Exactly two bars, 4000 ms, also becomes four bars.
        assertEquals(8000, snap.getCorrectedEndTime(4000));
    }

    @Test
    public void ticksTrackEndsAndLoopingFollowTheMidiRules() throws Exception {
        // 500 ms is one beat at 500000 µs per beat, and a beat is 480 ticks; -1 stays -1.
        assertEquals(480, (long) MidiUtil.msToTicks(500, 500000, 480));
        assertEquals(-1, (long) MidiUtil.msToTicks(-1, 500000, 480));

        MidiTrack track = new MidiTrack();
        track.insertEvent(new NoteOn(480, 0, 60, 100));
        track.insertEvent(new NoteOn(0, 0, 62, 100));
        track.insertEvent(new NoteOn(0, 0, 64, 100));
        track.insertEvent(new NoteOff(120, 0, 62, 0));
        List<Long> ticks = new ArrayList<>();
        for (MidiEvent event : track.getEvents()) ticks.add(event.getTick());
        // Events are ordered by tick, not by the order they were inserted.
        assertEquals(Arrays.asList(0L, 0L, 120L, 480L), ticks);
        // Closing at the loop's end ends the notes still on, and the track lasts to that end.
        track.closeTrack(1920);
        track.setEndOfTrackDelta(1920);
        assertEquals(1920, track.getLengthInTicks());
        // Notes 60 and 64 were still on, so closing adds their two offs at 1920; 62 had ended at
        // 120.
        assertEquals(2, track.getEvents().stream().filter(e -> e instanceof NoteOff && e.getTick() == 1920).count());

        // 240 BPM: the 240-tick file lasts 125 ms.
        MidiTrack loop = new MidiTrack();
        loop.insertNote(3, 70, 100, 0, 60);
        loop.setEndOfTrackDelta(240);
        MidiTrack tempo = new MidiTrack();
        Tempo fast = new Tempo();
        fast.setBpm(240);
        tempo.insertEvent(fast);
        // 60,000,000 µs per minute ÷ 240 beats = 250000 µs per beat.
        assertEquals(250000, tempo.getMpqnmPPQ()[0]);
        MidiFile file = new MidiFile(480, new ArrayList<>(Arrays.asList(loop, tempo)));
        // The file's length is 240 ticks, the longest of its tracks.
        assertEquals(240, new MidiProcessor(file).getFileLengthInTicks());

        List<String> heard = new CopyOnWriteArrayList<>();
        MidiEventListener listener = new MidiEventListener() {
            public void onStart(boolean fromBeginning) {
            }

            public void onEvent(MidiEvent event, long ms) {
                heard.add(event.getClass().getSimpleName() + "@" + ms);
            }

            public void onStop(boolean finished) {
                heard.add("stop " + finished);
            }
        };
        MidiProcessor once = new MidiProcessor(file);
        // Only NoteOn events reach the listener; start and stop still do.
        once.registerEventListener(listener, NoteOn.class);
        once.start();
        await("the end of the file", () -> heard.contains("stop true"));
        // One pass: the note at 0 ms, then a stop that reports the file finished.
        assertEquals(Arrays.asList("NoteOn@0", "stop true"), heard);

        heard.clear();
        MidiProcessor looping = new MidiProcessor(file);
        // Set before start, the flag makes the processor replay the file from its start each time
        // it ends.
        looping.isLoopRunning = true;
        looping.registerEventListener(listener, NoteOn.class);
        looping.start();
        // Each pass reports the note at 0 ms again, so timing restarts with every pass.
        await("three passes", () -> heard.size() >= 3);
        looping.stop();
        assertFalse(looping.isRunning());
        // Stopping from outside reports the playing as not finished.
        assertEquals("stop false", heard.get(heard.size() - 1));
        assertTrue(heard.stream().allMatch(h -> h.equals("NoteOn@0") || h.equals("stop false")));
    }

    @Test
    public void billingStatusListsReportTrialsAndTheFirstPurchase() {
        List<String> reports = new ArrayList<>();
        PurchaseManagerHelper helper = new PurchaseManagerHelper();
        helper.setOnPaymentListener(new PurchaseManagerHelper.OnSubscriptionListener() {
            public void onSubscriptionPurchased() {
                reports.add("purchased");
            }

            public void onSubscriptionNotPurchased() {
                reports.add("not purchased");
            }

            public void isTrialActive(boolean trialActive) {
                reports.add("trial " + trialActive);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        helper.initPurchaseManager(activity);
        // Initializing the helper reports one "not purchased".
        assertEquals(Arrays.asList("not purchased"), reports);

        reports.clear();
        PurchaseManager.getInstance(activity).completeStatusUpdate(Arrays.asList(
                new PurchaseStatus(PurchaseStatus.State.PENDING, true),
                new PurchaseStatus(PurchaseStatus.State.PURCHASED, false),
                new PurchaseStatus(PurchaseStatus.State.PENDING, true)));
        // For these three statuses the reports come in exactly this order.
        assertEquals(Arrays.asList("trial true", "trial false", "not purchased", "purchased"), reports);

        reports.clear();
        PurchaseManager.getInstance(activity).completePurchase(new PurchaseStatus(PurchaseStatus.State.PENDING, false));
        // A single pending purchase reports nothing.
        assertTrue(reports.isEmpty());
    }

    @Test
    public void modeNamesAreShortenedForTheLabel() {
        assertEquals("-", ModeSection.formattingString("-"));
        // A one-word name keeps its first three letters; "-" stays as it is.
        assertEquals("Lyd", ModeSection.formattingString("Lydian"));
        // Two words give the first letter, a space, then the second word's first three letters.
        assertEquals("m har", ModeSection.formattingString("minor harmonic"));
        assertEquals("p blu", ModeSection.formattingString("pentatonic blues"));
    }

    @Test
    public void bothPianosLockTheSameNotesForEveryModeAndTone() throws Exception {
        // The key-lock switch on, so keys outside the scale are disabled and can be compared.
        ShareCurrentSettings.getInstance().setSwitch(activity, true);
        ProcessingBigPianoClick small = field(activity, "bigPianoKey");
        ProcessingVeryBigPianoClick big = field(activity, "veryBigPianoKey");
        int[] smallKeys = {R.id.wk0, R.id.bk0, R.id.wk1, R.id.bk1, R.id.wk2, R.id.wk3, R.id.bk2, R.id.wk4,
                R.id.bk3, R.id.wk5, R.id.bk4, R.id.wk6};
        int[] bigKeys = {R.id.wk0, R.id.bk0, R.id.wk1, R.id.bk1, R.id.wk2, R.id.wk3, R.id.bk2, R.id.wk4,
                R.id.bk3, R.id.wk5, R.id.bk4, R.id.wk6, R.id.wk7, R.id.bk5, R.id.wk8, R.id.bk6, R.id.wk9,
                R.id.wk10, R.id.bk7, R.id.wk11, R.id.bk8, R.id.wk12, R.id.bk9, R.id.wk13};
        ViewGroup smallPiano = view(R.id.bigPiano);
        ViewGroup bigPiano = view(R.id.veryBigPiano);
        // Every mode from 1 to 11 on all twelve tones: each semitone of the large piano's two
        // octaves must match the small piano's key for the same note, semitone mod 12.
        for (int mode = 1; mode <= 11; mode++) {
            for (int tone = 0; tone < 12; tone++) {
                small.setMode(mode);
                small.setTone(tone);
                big.setMode(mode);
                big.setTone(tone);
                for (int semitone = 0; semitone < 24; semitone++) {
                    assertEquals("mode " + mode + " tone " + tone + " semitone " + semitone,
                            smallPiano.findViewById(smallKeys[semitone % 12]).isEnabled(),
                            bigPiano.findViewById(bigKeys[semitone]).isEnabled());
                }
            }
        }
        // Ionian on C: every white key is in the scale and every black key out.
        big.setMode(2);
        big.setTone(0);
        for (int semitone = 0; semitone < 24; semitone++) {
            // Semitones 0, 2, 4, 5, 7, 9 and 11 are the white keys of an octave.
            boolean white = Arrays.asList(0, 2, 4, 5, 7, 9, 11).contains(semitone % 12);
            assertEquals(white, bigPiano.findViewById(bigKeys[semitone]).isEnabled());
        }
    }

    @Test
    public void theModeListScrollsToItsLastEntry() {
        tap(view(R.id.btnMode));
        idleFor(200);
        ViewGroup panel = view(R.id.rootMode);
        // Eleven entries of 30 px reach the last mode, shown as "m mel".
        drag(panel.findViewById(R.id.recycler), 0, -11 * 30);
        assertEquals("m mel", ((TextView) panel.findViewById(R.id.textMode)).getText().toString());
        // Dragging past the end stays on the last entry.
        drag(panel.findViewById(R.id.recycler), 0, -90);
        assertEquals("m mel", ((TextView) panel.findViewById(R.id.textMode)).getText().toString());
        // Dragging back the same distance returns to the first entry, "-".
        drag(panel.findViewById(R.id.recycler), 0, 11 * 30);
        assertEquals("-", ((TextView) panel.findViewById(R.id.textMode)).getText().toString());
    }

    @Test
    public void aNewLaunchInTheSameProcessGivesTheLoopDisplayItsBarSpan() throws Exception {
        // The activity is torn down and launched again in the same process, where shared objects
        // keep their state.
        controller.pause().stop().destroy();
        startApp();
        // The new display still marks one 4/4 bar at 150 BPM: 1600 ms.
        assertEquals(1600L, (long) field(field(activity, "graphicalDisplayMidi"), "timeOfMarkedLength"));
    }
}

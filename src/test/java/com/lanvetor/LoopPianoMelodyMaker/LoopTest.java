/*
 * Drives the main activity the way a user would, with taps, touches and real sleeps, and checks
 * the results in three ways: private fields of the activity, the piano engine and the loop
 * display, read by reflection; counts of logged synthesizer messages; and the times those messages
 * were logged. A recording test selects a loop, taps record, plays a key and taps record again,
 * and only then reads the track the engine filled. Playback and metronome run on the player's own
 * thread, so their checks wait with await rather than asserting at once.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvetor.LoopPianoMelodyMaker.GraphicalDisplayFolder.NoteForGraf;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.ProcessingPiano;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiTrack;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.NoteOn;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Recording a loop, playing the loops, reset and the metronome. */
public class LoopTest extends AppTestBase {
    // 150 BPM at start: a beat is 400 ms and 480 ticks, a 4/4 bar 1600 ms and 1920 ticks.

    private View c() {
        // The first white key of the large piano; in the start octave it sounds note 96, as the
        // first test checks.
        return ((ViewGroup) view(R.id.veryBigPiano)).findViewById(R.id.wk0);
    }

    /**
     * The engine's private array holds one note track per loop: index 0 is loop 1, whose notes
     * play on channel 0, and index 1 is loop 2.
     */
    private MidiTrack track(int index) throws ReflectiveOperationException {
        ProcessingPiano piano = field(activity, "prosessingPiano");
        return ((MidiTrack[]) field(piano.engine, "noteEventTracks"))[index];
    }

    /**
     * The loop display object whose fields timeLoop1, masNote and playing the tests read.
     */
    private Object display() throws ReflectiveOperationException {
        return field(activity, "graphicalDisplayMidi");
    }

    /** Loop 1, record, a note of about 250 ms from about 100 ms in, stop. */
    private void recordLoopOne() throws InterruptedException {
        tap(view(R.id.btnLoop1));
        tap(view(R.id.btnRecOne));
        // 100 ms is a quarter of the 400 ms beat, so snapping the note to the nearest beat puts it
        // back on beat 0, which is why the tick check below expects a whole number of beats.
        Thread.sleep(100);
        touch(c(), MotionEvent.ACTION_DOWN, 0.5f, 0.9f);
        Thread.sleep(250);
        touch(c(), MotionEvent.ACTION_UP, 0.5f, 0.9f);
        // The second tap on record ends the recording and closes the loop; only after it are the
        // track length and display fields final.
        tap(view(R.id.btnRecOne));
    }

    @Test
    public void aRecordedLoopHasItsNotesOnTheBeatAndAPowerOfTwoBars() throws Exception {
        recordLoopOne();
        MidiTrack track = track(0);
        // get() throws if the recording produced no NoteOn, which fails the test.
        NoteOn on = (NoteOn) track.getEvents().stream().filter(e -> e instanceof NoteOn).findFirst().get();
        assertEquals(0, on.getChannel());
        assertEquals(96, on.getNoteValue());
        // 480 ticks to a beat, so a remainder of 0 means the note sits on a beat.
        assertEquals(0, on.getTick() % 480);
        long bars = track.getLengthInTicks() / 1920;
        assertEquals(0, track.getLengthInTicks() % 1920);
        // A whole number of 1920-tick bars with one bit set means 1, 2, 4, 8 … bars; three bars
        // (bitCount 2) would fail here.
        assertEquals(1, Long.bitCount(bars));
        // The display shows the loop's length and its note.
        assertEquals(bars * 1600, (long) field(display(), "timeLoop1"));
        List<NoteForGraf> notes = field(display(), "masNote");
        // numLoop counts from 0, so 0 is loop 1; noteDown picks the note's start rather than its
        // end.
        assertTrue(notes.stream().anyMatch(n -> n.numLoop == 0 && n.noteDown && n.note == 96));
    }

    @Test
    public void switchingLoopsWhileRecordingKeepsTheLengthOfTheLoopJustRecorded() throws Exception {
        // Without a subscription loop 2 is locked, and this test needs it.
        subscribe();
        tap(view(R.id.btnLoop1));
        tap(view(R.id.btnRecOne));
        Thread.sleep(400);
        tap(c());
        // With the 400 ms before the key, recording has run about 3400 ms, just past the 3200 ms
        // of two bars.
        Thread.sleep(3000);
        // Switching loops while record is on ends loop 1's recording here, with no tap on record,
        // so the length asserts that follow already see it closed.
        tap(view(R.id.btnLoop2));
        // A little over two bars rounds up to four.
        assertEquals(4 * 1920, track(0).getLengthInTicks());
        assertEquals(4 * 1600L, (long) field(display(), "timeLoop1"));
        // Recording stays on across the switch, so this key goes into loop 2's track, which the
        // assert below reads.
        tap(c());
        tap(view(R.id.btnRecOne));
        assertTrue(track(1).getEvents().stream().anyMatch(e -> e instanceof NoteOn));
    }

    @Test
    public void playRepeatsTheLoopsWithTheirInstrumentsUntilStop() throws Exception {
        recordLoopOne();
        tap(view(R.id.btnPl));
        // The player sends notes on its own thread, so the test waits for the second pass rather
        // than counting at once.
        await("two passes of the loop", () -> count("noteOn channel=0 note=96") >= 2);
        // Loop 1's channel 0 got its instrument's program before its notes.
        assertTrue(synth().contains("program channel=0 program=1"));
        assertTrue((boolean) field(display(), "playing"));
        tap(view(R.id.btnPl));
        assertFalse((boolean) field(display(), "playing"));
        // Snapshot taken just after stop; the 2000 ms sleep is longer than the 1600 ms loop, so
        // any note still being sent would raise the count.
        long played = count("noteOn channel=0 note=96");
        Thread.sleep(2000);
        assertEquals(played, count("noteOn channel=0 note=96"));
        // Every note that sounded has an off, so stop leaves nothing hanging.
        assertTrue(count("noteOff channel=0 note=96") >= played);
    }

    @Test
    public void stopSilencesTheNotesThatEveryLoopIsPlaying() throws Exception {
        subscribe();
        // Octave 4: the C above the middle one is 108, out of reach of the player's stopAll.
        View highC = ((ViewGroup) view(R.id.veryBigPiano)).findViewById(R.id.wk7);
        tap(view(R.id.btnLoop2));
        tap(view(R.id.btnRecOne));
        Thread.sleep(100);
        touch(highC, MotionEvent.ACTION_DOWN, 0.5f, 0.9f);
        // The note is held for most of the 1600 ms loop, so it is likely still sounding when stop
        // comes.
        Thread.sleep(1200);
        touch(highC, MotionEvent.ACTION_UP, 0.5f, 0.9f);
        tap(view(R.id.btnRecOne));
        tap(view(R.id.btnPl));
        await("loop 2's note", () -> count("noteOn channel=1 note=108") >= 1);
        tap(view(R.id.btnPl));
        // Loop 2 plays on channel 1; offs at least as many as ons there show the stop reached that
        // loop's channel too.
        assertTrue(count("noteOff channel=1 note=108") >= count("noteOn channel=1 note=108"));
    }

    @Test
    public void resetClearsTheActiveLoop() throws Exception {
        recordLoopOne();
        // recordLoopOne left loop 1 selected, so reset clears that loop: its track, its shown
        // length and its drawn notes.
        tap(view(R.id.btnReset));
        assertTrue(track(0).getEvents().isEmpty());
        assertEquals(0L, (long) field(display(), "timeLoop1"));
        List<NoteForGraf> notes = field(display(), "masNote");
        assertTrue(notes.isEmpty());
    }

    /** When the synthesizer got each click of this note, in ms, as the player's thread logged it. */
    private static List<Long> clicks(String note) {
        // Parsing timeString as a number works only after a time supplier that logs plain
        // milliseconds is set, as the metronome test does first.
        return ShadowLog.getLogsForTag("SoftSynthesizer").stream().filter(l -> l.msg.equals(note))
                .map(l -> Long.parseLong(l.timeString)).collect(Collectors.toList());
    }

    @Test
    public void theMetronomeClicksEachBeatWithBeatOneAccentedAndFollowsTheTempo() throws Exception {
        // Stamps each log line with monotonic milliseconds, so the gaps between clicks can be
        // measured; it must be set before the metronome starts.
        ShadowLog.setTimeSupplier(() -> Long.toString(System.nanoTime() / 1000000));
        // The metronome sounds on channel 4: note 72 marks beat one and note 84 the other beats.
        String one = "noteOn channel=4 note=72";
        String beat = "noteOn channel=4 note=84";
        tap(view(R.id.btnMetronome));
        await("two bars", () -> count(one) >= 2);
        List<Long> bars = clicks(one);
        long bar = bars.get(1) - bars.get(0);
        // A 4/4 bar is 1600 ms at 150 BPM; the wide window allows for the player thread's timing.
        assertTrue(bar > 1300 && bar < 2000);
        List<Long> beats = clicks(beat);
        // Between two beat-one clicks of a 4/4 bar come exactly three plain beats.
        assertEquals(3, beats.stream().filter(t -> t > bars.get(0) && t < bars.get(1)).count());
        // The first plain beat comes about one 400 ms beat after beat one.
        assertTrue(beats.get(0) - bars.get(0) > 250 && beats.get(0) - bars.get(0) < 600);

        tap(view(R.id.btnTempo));
        // The wheel's position is the tempo minus 60, so position 180 is 240 BPM.
        activity.<com.aigestudio.wheelpicker.WheelPicker>findViewById(R.id.wheelPicker).setValue(240 - 60);
        tap(view(R.id.btnOk));
        // Changing the tempo leaves the metronome running, so the next clicks show the new speed.
        assertTrue(activity.menuLine1Section.getMetronomeState());
        long before = count(one);
        await("three more bars", () -> count(one) >= before + 3);
        List<Long> later = clicks(one);
        long fast = later.get(later.size() - 1) - later.get(later.size() - 2);
        // At 240 BPM a 4/4 bar is 1000 ms; the last gap is used because it is surely after the
        // change.
        assertTrue(fast > 700 && fast < 1300);
    }

    @Test
    public void withoutSubscriptionTheMetronomeIsLockedWhileTheMicrophoneRecords() {
        tap(view(R.id.btnRecordAll));
        // Recording from the microphone shows the metronome's lock to non-subscribers.
        assertEquals(View.VISIBLE, view(R.id.lock_metronome).getVisibility());
        tap(view(R.id.btnMetronome));
        // The tap on the locked metronome is logged as "locked" and the metronome stays off.
        assertTrue(analytics().contains("locked"));
        assertFalse(activity.menuLine1Section.getMetronomeState());
        // Stopping the microphone recording removes the lock, so the next tap turns the metronome
        // on.
        tap(view(R.id.btnRecordAll));
        tap(view(R.id.btnMetronome));
        assertTrue(activity.menuLine1Section.getMetronomeState());
    }
}

/*
 * Starts the app through the shared base and checks its first screen, then plays the pianos with
 * single touches and with two-finger events built here, counting the notes the synthesizer logs.
 * It also picks instruments from the list, where only the first three are free without a
 * subscription and a drum kit swaps the large piano for the 12-key one. Notes follow a base of 24
 * plus the octave step times the keys per piano: 24 on the large piano and 12 on the small one.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;

/** The start, the two pianos, the octave squares and the instrument list. */
public class PianoTest extends AppTestBase {

    private View key(int piano, int key) {
        return ((ViewGroup) view(piano)).findViewById(key);
    }

    /** A touch event of two fingers, each on a key, with the given action. */
    private void twoFingers(int action, View first, View second) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        View[] keys = {first, second};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            int[] at = new int[2];
            keys[i].getLocationInWindow(at);
            coords[i].x = at[0] + keys[i].getWidth() / 2f;
            coords[i].y = at[1] + keys[i].getHeight() * 0.5f;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // Runs the main looper so the key handlers have finished before the counts are read.
        idle();
    }

    /**
     * A RecyclerView lays out only the rows near what is shown, and findViewByPosition returns
     * null for the rest, so the list scrolls to the row first.
     */
    private View instrumentRow(int position) {
        RecyclerView list = view(R.id.selectionInstrument);
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void startBuildsEverySectionAndShowsBannerAndPremiumToNonSubscribers() {
        assertTrue(activity.getApplication() instanceof SsdApplication);
        for (int id : new int[]{R.id.topMenuL1, R.id.topMenuL2, R.id.loopRegion, R.id.surfaceView,
                R.id.octaveSelection, R.id.veryBigPiano, R.id.instruments, R.id.banner, R.id.button_premium,
                R.id.button_loop2_lock, R.id.button_loop3_lock, R.id.button_loop4_lock}) {
            assertTrue(activity.getResources().getResourceEntryName(id), view(id).isShown());
        }
        // The 12-key piano is hidden until a drum kit is chosen.
        assertFalse(view(R.id.bigPiano).isShown());
        // The first free instrument (PLUCK, program 1) is picked on channel 6 at start.
        assertTrue(synth().contains("program channel=6 program=1"));
    }

    @Test
    public void fingersOnTheKeysSoundNotesOnChannelSixInTheChosenOctave() {
        View c = key(R.id.veryBigPiano, R.id.wk0);
        View d = key(R.id.veryBigPiano, R.id.wk1);
        View highB = key(R.id.veryBigPiano, R.id.wk13);
        // Octave 4 is chosen at start: 24 + 3 * 24.
        touch(c, MotionEvent.ACTION_DOWN, 0.5f, 0.9f);
        assertEquals(1, count("noteOn channel=6 note=96"));
        // Sliding onto D ends C and starts D at 98, without lifting the finger.
        touch(d, MotionEvent.ACTION_MOVE, 0.5f, 0.9f);
        assertEquals(1, count("noteOff channel=6 note=96"));
        assertEquals(1, count("noteOn channel=6 note=98"));
        // The action's pointer index is 1, so only the second finger, on wk13, goes down; 96 + 23
        // = 119, and D at 98 is not struck again.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), d, highB);
        assertEquals(1, count("noteOn channel=6 note=119"));
        assertEquals(1, count("noteOn channel=6 note=98"));
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), d, highB);
        // After the second finger lifts, each note has exactly one off.
        assertEquals(1, count("noteOff channel=6 note=98"));
        assertEquals(1, count("noteOff channel=6 note=119"));

        // Octave square 1 gives 24 + 0 × 24 = 24, so the first black key, C sharp, is 25.
        tap(view(R.id.square1));
        touch(key(R.id.veryBigPiano, R.id.bk0), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        assertEquals(1, count("noteOn channel=6 note=25"));
    }

    @Test
    public void onlyTheFirstThreeInstrumentsAreFreeAndALockedOneStopsPlaying() {
        RecyclerView list = view(R.id.selectionInstrument);
        // Nineteen instruments in all; the row index plus one is the program number.
        assertEquals(19, list.getAdapter().getItemCount());
        tap(instrumentRow(1));
        // Row 1 is free and sends program 2 on the piano's channel 6.
        assertTrue(synth().contains("program channel=6 program=2"));

        tap(view(R.id.btnMetronome));
        assertTrue(activity.menuLine1Section.getMetronomeState());
        // Row 3, program 4, shows its lock to non-subscribers.
        View drums = instrumentRow(3);
        assertEquals(View.VISIBLE, drums.findViewById(R.id.lock).getVisibility());
        tap(drums);
        assertTrue(analytics().contains("locked"));
        // Tapping a locked instrument logs "locked", turns the metronome off and sends no program
        // change.
        assertFalse(activity.menuLine1Section.getMetronomeState());
        assertFalse(synth().contains("program channel=6 program=4"));
    }

    @Test
    public void aDrumKitSwitchesToTheTwelveKeyPiano() {
        // A subscription makes the drum kit in row 3 selectable.
        subscribe();
        tap(instrumentRow(3));
        assertTrue(synth().contains("program channel=6 program=4"));
        assertTrue(view(R.id.bigPiano).isShown());
        assertFalse(view(R.id.veryBigPiano).isShown());
        assertEquals(View.INVISIBLE, view(R.id.square4).getVisibility());
        assertFalse(view(R.id.btnMode).isEnabled());
        assertFalse(view(R.id.btnTone).isEnabled());
        // The 12-key piano plays octave 4: 24 + 3 * 12.
        touch(key(R.id.bigPiano, R.id.wk2), MotionEvent.ACTION_DOWN, 0.5f, 0.9f);
        // 24 + 3 × 12 = 60 for C, so E, four semitones up, is 64.
        assertEquals(1, count("noteOn channel=6 note=64"));
        // A second finger on G, then lifted.
        View e = key(R.id.bigPiano, R.id.wk2), g = key(R.id.bigPiano, R.id.wk4);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), e, g);
        // G is seven semitones above 60, so 67.
        assertEquals(1, count("noteOn channel=6 note=67"));
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), e, g);
        assertEquals(1, count("noteOff channel=6 note=67"));
    }
}

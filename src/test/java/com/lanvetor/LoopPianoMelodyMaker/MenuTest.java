/*
 * Opens each menu panel by tapping it, turns its wheel or scrolls its list by dragging, and checks
 * the choice in up to three places: the labels on screen, the values kept by the shared settings
 * object, and private fields of the engine and the loop display read by reflection. Some choices
 * reach the engine only when their panel closes, so those checks come after the closing tap.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.ProcessingPiano;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import org.junit.Test;

/** Tempo, meter, scale lock and settings. */
public class MenuTest extends AppTestBase {
    /**
     * The shared settings object the app saves to; each getter reads with the activity as Context.
     */
    private final ShareCurrentSettings settings = ShareCurrentSettings.getInstance();

    /**
     * Searches inside one panel, since ids such as recycler and textMode occur in several panels.
     */
    private <T extends View> T in(int root, int id) {
        return ((ViewGroup) view(root)).findViewById(id);
    }

    @Test
    public void theTempoPanelSavesTheTurnedTempoAndSetsTheEngine() throws Exception {
        tap(view(R.id.btnTempo));
        assertTrue(view(R.id.rootTempo).isShown());
        WheelPicker wheel = view(R.id.wheelPicker);
        // Position is tempo minus 60, so the start tempo 150 sits at 90.
        assertEquals(150 - 60, wheel.getCurrentItemPosition());
        // Dragging up moves to higher tempos; how far depends on the wheel's item height, so only
        // the range is checked.
        drag(wheel, 0, -200);
        int tempo = wheel.getCurrentItemPosition() + 60;
        assertTrue(tempo > 150 && tempo <= 240);
        tap(view(R.id.btnOk));
        assertEquals(tempo, settings.getTempo(activity));
        ProcessingPiano piano = field(activity, "prosessingPiano");
        // The engine keeps bpm as a float, compared here with no tolerance.
        assertEquals(tempo, (float) field(piano.engine, "bpm"), 0);
        assertFalse(view(R.id.rootTempo).isShown());
    }

    @Test
    public void theMeterIsSavedAsItScrollsAndSetOnTheEngineWhenThePanelCloses() throws Exception {
        tap(view(R.id.btnMSize));
        // Lets the panel finish laying out before its list is dragged.
        idleFor(200);
        TextView label = view(R.id.textBtnMSize2);
        assertEquals("Q 4/4", label.getText().toString());
        View list = in(R.id.rootMSize, R.id.recycler);
        // A 30 px drag down moves one entry back from 4/4 to 3/4, and the value is saved during
        // the scroll, before the panel closes.
        drag(list, 0, 30);
        assertEquals("3/4", settings.getMSize(activity));
        assertEquals("Q 3/4", ((TextView) view(R.id.textBtnMSize)).getText().toString());
        // A second tap on the same button closes the panel, which is when the meter is set on the
        // engine.
        tap(view(R.id.btnMSize));
        assertFalse(view(R.id.rootMSize).isShown());
        ProcessingPiano piano = field(activity, "prosessingPiano");
        Object[] tracks = field(piano.engine, "noteEventTracks");
        // The track at index 4 is rebuilt for the new meter and holds six events after the change.
        assertEquals(6, ((com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiTrack) tracks[4]).getEvents().size());
        // Bar marks: one 3/4 bar at 150 BPM is 1200 ms; two of them cover the 1600 ms shown before.
        assertEquals(2400L, (long) field(field(activity, "graphicalDisplayMidi"), "timeOfMarkedLength"));
    }

    @Test
    public void modeAndToneLockTheKeysOutsideTheScaleOnBothPianos() throws Exception {
        ViewGroup piano = view(R.id.veryBigPiano);
        tap(view(R.id.btnMode));
        idleFor(200);
        // Entries are 30 px apart, so dragging up 60 px moves two entries from "-" to Ionian,
        // shortened on the label to "Ion".
        drag(in(R.id.rootMode, R.id.recycler), 0, -60);
        assertEquals("Ion", this.<TextView>in(R.id.rootMode, R.id.textMode).getText().toString());
        tap(view(R.id.btnMode));
        // Closing the panel copies the shortened mode name to the menu bar's label.
        assertEquals("Ion", ((TextView) view(R.id.textMode)).getText().toString());
        // C major: the black keys are outside the scale, marked but still playable.
        assertEquals(R.drawable.ic_lock_black, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) piano.findViewById(R.id.bk0)).getDrawable()).getCreatedFromResId());
        // With the key-lock switch off, keys outside the scale only carry the lock mark.
        assertTrue(piano.findViewById(R.id.bk0).isEnabled());

        tap(view(R.id.btnSettings));
        // Turning the key-lock switch on disables keys outside the scale; E (wk3 is F here, in
        // scale for C major) stays enabled.
        tap(view(R.id.switchKeyLock));
        assertFalse(piano.findViewById(R.id.bk0).isEnabled());
        assertTrue(piano.findViewById(R.id.wk3).isEnabled());

        tap(view(R.id.btnTone));
        idleFor(200);
        // Two entries up from C in the tone list is D.
        drag(in(R.id.rootTone, R.id.recycler), 0, -60);
        assertEquals("D", settings.getTone(activity));
        // D major: F is out and F sharp is in, on both pianos.
        assertFalse(piano.findViewById(R.id.wk3).isEnabled());
        assertTrue(piano.findViewById(R.id.bk2).isEnabled());
        // The 12-key piano is hidden at start, yet its keys follow the same scale as the large
        // one.
        ViewGroup small = view(R.id.bigPiano);
        assertFalse(small.findViewById(R.id.wk3).isEnabled());
        assertTrue(small.findViewById(R.id.bk2).isEnabled());
    }

    @Test
    public void theVolumeSliderAndVolumeKeysSetAndSaveTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        tap(view(R.id.btnSettings));
        assertTrue(view(R.id.settingsWindows).isShown());
        View slider = view(R.id.seekVolume);
        // Dragging the slider's thumb from the middle to a fifth of its width lowers the music
        // volume.
        touch(slider, android.view.MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(slider, android.view.MotionEvent.ACTION_MOVE, 0.2f, 0.5f);
        touch(slider, android.view.MotionEvent.ACTION_UP, 0.2f, 0.5f);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A fifth of the way along gives a volume above zero and below half of the stream's
        // maximum.
        assertTrue(volume > 0 && volume < max / 2);
        assertEquals(volume, settings.getVolume(activity));

        // A volume-up key raises the stream by one step and saves the new value as well.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(volume + 1, settings.getVolume(activity));

        // The key-lock switch is also saved in the settings.
        tap(view(R.id.switchKeyLock));
        assertTrue(settings.getSwitch(activity));
    }
}

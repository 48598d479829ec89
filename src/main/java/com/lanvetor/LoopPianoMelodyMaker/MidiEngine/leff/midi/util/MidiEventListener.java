/*
 * Receives one playback run from MidiProcessor: one onStart, then onEvent calls, then one onStop,
 * all on the playing thread.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util;

import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;

public interface MidiEventListener {
    void onStart(boolean fromBeginning);

    /**
     * ms is the event's time from the start of the current pass.
     */
    void onEvent(MidiEvent event, long ms);

    void onStop(boolean finished);
}

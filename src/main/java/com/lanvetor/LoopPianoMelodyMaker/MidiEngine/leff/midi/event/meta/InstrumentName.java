/*
 * Carries an instrument name at a tick; nothing here checks or alters the name, so getName returns
 * it as passed, null included.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta;

import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;

/**
 * Names the instrument of a track. Tracks keep absolute ticks, so the delta from the previous event
 * is not kept.
 */
public class InstrumentName extends MidiEvent {
    private final String mName;

    public InstrumentName(long tick, long delta, String name) {
        super(tick);
        mName = name;
    }

    public String getName() {
        return mName;
    }
}

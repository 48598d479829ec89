/*
 * Holds a tempo as microseconds per quarter note, the unit that MidiProcessor and MidiUtil compute
 * with.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta;

import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;

/**
 * Tempo change at tick 0 unless moved. It defaults to 120 BPM, 500000 microseconds per quarter
 * note. A player reads the tempo each time it meets the event, so setBpm while playing takes effect
 * at the next meeting.
 */
public class Tempo extends MidiEvent {
    private volatile int mMpqn = 500000;

    public Tempo() {
        super(0);
    }

    public void setBpm(float bpm) {
        // Example: 90 BPM gives 60000000 / 90 = 666666.67 in float, truncated to 666666.
        mMpqn = (int) (60000000 / bpm);
    }

    public int getMpqn() {
        return mMpqn;
    }
}

/*
 * Base of all events; mTick is volatile, so a tick changed with setTick is seen by the playing
 * thread without locking.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event;

/**
 * An event at an absolute tick of its track.
 */
public abstract class MidiEvent {
    protected volatile long mTick;

    public MidiEvent(long tick) {
        mTick = tick;
    }

    public long getTick() {
        return mTick;
    }

    public void setTick(long tick) {
        mTick = tick;
    }
}

/*
 * Holds the channel and pitch that NoteOn and NoteOff share; MidiTrack.closeTrack pairs an off
 * with its on by exactly these two values.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event;

/**
 * A note event on one channel: NoteOn or NoteOff. The player sounds every note at its own
 * velocity, so the velocity given is not kept.
 */
public abstract class NoteEvent extends MidiEvent {
    protected final int mChannel;
    protected final int mNoteValue;

    public NoteEvent(long tick, int channel, int note, int velocity) {
        super(tick);
        mChannel = channel;
        mNoteValue = note;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getNoteValue() {
        return mNoteValue;
    }
}

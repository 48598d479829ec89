package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event;

/**
 * A note event on one channel: NoteOn or NoteOff.
 */
public abstract class NoteEvent extends MidiEvent {
    protected final int mChannel;
    protected final int mNoteValue;
    protected final int mVelocity;

    public NoteEvent(long tick, int channel, int note, int velocity) {
        super(tick);
        mChannel = channel;
        mNoteValue = note;
        mVelocity = velocity;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getNoteValue() {
        return mNoteValue;
    }
}

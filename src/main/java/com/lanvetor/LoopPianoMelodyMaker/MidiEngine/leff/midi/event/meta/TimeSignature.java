package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta;

import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;

/**
 * Meter of the music from its tick on; 4/4 until set.
 */
public class TimeSignature extends MidiEvent {
    private int mNumerator = 4;
    private int mDenominator = 4;
    private int mMeter = 24;
    private int mDivision = 8;

    public TimeSignature() {
        super(0);
    }

    public void setTimeSignature(int numerator, int denominator, int meter, int division) {
        mNumerator = numerator;
        mDenominator = denominator;
        mMeter = meter;
        mDivision = division;
    }
}

/*
 * Placed at tick 0 by its constructor; setTimeSignature accepts four values and stores none, so
 * the event only marks a position in its track.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta;

import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;

/**
 * Meter of the music from its tick on. The player keeps time by Tempo events alone and the engine
 * lays out its own beats, so nothing reads the meter back and it is not kept.
 */
public class TimeSignature extends MidiEvent {

    public TimeSignature() {
        super(0);
    }

    public void setTimeSignature(int numerator, int denominator, int meter, int division) {
    }
}

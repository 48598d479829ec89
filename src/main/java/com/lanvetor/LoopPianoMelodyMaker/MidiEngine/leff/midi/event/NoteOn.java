/*
 * Starts a note at its tick; it lasts until a NoteOff with equal channel and pitch.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event;

public class NoteOn extends NoteEvent {
    public NoteOn(long tick, int channel, int note, int velocity) {
        super(tick, channel, note, velocity);
    }
}

/*
 * Ends the sounding note of the same channel and pitch at its tick.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event;

public class NoteOff extends NoteEvent {
    public NoteOff(long tick, int channel, int note, int velocity) {
        super(tick, channel, note, velocity);
    }
}

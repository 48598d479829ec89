/*
 * Record of one held note: its track, channel and note number, plus the shift applied at note-on
 * for reuse at note-off.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer;

class DataAjustment {
    public DataAjustment(int numTreck, int channel, int numNote, long adjustment) {
        this.numTreck = numTreck;
        this.channel = channel;
        this.numNote = numNote;
        this.adjustment = adjustment;
    }
    public int numTreck;
    public int channel;
    public int numNote;
    public long adjustment;
}

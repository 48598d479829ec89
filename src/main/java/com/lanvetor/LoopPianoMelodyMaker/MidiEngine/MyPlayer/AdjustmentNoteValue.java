/*
 * Snaps note times to the nearest beat and loop lengths to a power-of-two count of bars. setBpm
 * must run first: it sets the beat length in milliseconds and the beats per bar, and both other
 * public methods divide by them. On a note-on, getValue moves the time to the nearest beat and
 * stores that shift in one of 16 slots keyed by note number. The matching note-off applies the
 * same shift, so the note keeps its length. One shared instance holds the slots, so note-on and
 * note-off calls for a note must pair up.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer;

import android.util.Log;

public class AdjustmentNoteValue {

    private static final AdjustmentNoteValue instance = new AdjustmentNoteValue();
    public static AdjustmentNoteValue getInstance(){
        return instance;
    }

    private AdjustmentNoteValue() {
    }

    /**
     * One slot per held note, so at most 16 notes can be shifted at once; a further note-on gets
     * -1.
     */
    private final DataAjustment[] data = new DataAjustment[16];
    private long stepMillsec;
    private int numerator;


    public void setBpm(int bpm, int numerator){
        // Integer beat length: 120 bpm gives 500 ms and 7 bpm gives 8571 ms (the fraction is
        // truncated).
        stepMillsec = (long) ((60f/bpm)*1000);
        this.numerator = numerator;
    }
    public long getCorrectedEndTime(long endTime){
        // Bar length: 500 ms beats in 4/4 give 2000 ms; endTime 5100 gives ratio 2, newStep 4 and
        // a result of 8000.
        long rangeBMillsec = stepMillsec*numerator;
        long ratio = endTime/rangeBMillsec;
        long newStep = newStepinTeme(ratio);
        long newEndTime = newStep*rangeBMillsec;
        return newEndTime;
    }
    // smallest power of two greater than m (1 for m == 0)
    private long newStepinTeme(long m){
        if (m == 0 ) return 1;
        long newM = 1;
        do {
            newM=newM*2;
        }
        while (newM <= m);
        return newM;
    }

    public long getValue(int numTreck, int channel, boolean on, int numNote, long timerMill) {
        Log.e("Test", "getValue()");
        if (on) {
            int numONMas = getNumONMas(numNote);
            if (numONMas == -1) return -1;
            // Rounds to the nearest beat: with 500 ms steps, 1230 leaves 230 (below 250) and
            // becomes 1000, while 1380 leaves 380 and becomes 1500.
            long adjustmentL = timerMill % stepMillsec;
            if (adjustmentL < stepMillsec / 2) {
                adjustmentL = -adjustmentL;
            } else {
                adjustmentL = stepMillsec - adjustmentL;
            }
            data[numONMas] = new DataAjustment(numTreck, channel, numNote, adjustmentL);
            Log.e("AdjustmentNoteValue", "stepMillsec " + stepMillsec + " timerMill " + timerMill + " конечное значение " +
                    (timerMill + adjustmentL));
            return timerMill + adjustmentL;
        }
        else {
            int numOFFMas = getNumOffMas(numNote);
            if (numOFFMas==-1) return -1;
            // Reuses the shift stored at note-on rather than rounding again, so note-off moves
            // exactly as far as its note-on did.
            long adjustment= data[numOFFMas].adjustment;
            data[numOFFMas] = null;
            Log.wtf("AdjustmentNoteValue", "stepMillsec "+stepMillsec+" timerMill "+timerMill + " конечное значение " +
                    (timerMill+adjustment));
            return timerMill+adjustment;
        }

    }


    // drops old entries for this note and returns a free slot, or -1 if none is free
    private int getNumONMas(int numNote){
        for (int i = 0; i < data.length; i++) {
            if (data[i]!=null && data[i].numNote == numNote) {
                data[i] = null;
            }
        }
        int i = 0;
        while (i < data.length){
            if  (data[i]==null) break;
            i++;
        }
        if (i==data.length) return -1;
        return i;
    }

    /**
     * Returns the first slot holding this note, or -1 when the note never had a note-on stored.
     */
    private int getNumOffMas(int numNote){
        int i = 0;
        while (i < data.length){
            if  (data[i]!=null) {
                if (data[i].numNote==numNote) break;
            }
            i++;
        }
        if (i==data.length) return -1;
        return i;
    }
}

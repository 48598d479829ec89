/*
 * Converts between ticks and milliseconds at a fixed tempo, using double arithmetic throughout, so
 * no int product can overflow in between.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util;

public class MidiUtil {

    /**
     * The tick at or before a time, for mpqn microseconds per quarter note and ppq ticks per
     * quarter note. At 120 BPM (500000) and 480 ticks, 500 ms is tick 480, and -1 ms stays -1.
     */
    public static double msToTicks(long ms, int mpqn, int ppq) {
        return Math.floor(ms * 1000.0 * ppq / mpqn);
    }

    public static double ticksToMs(long ticks, int mpqn, int ppq) {
        // Example: 480 ticks at 500000 and 480 give 500.0 ms, unrounded.
        return ticks * (double) mpqn / ppq / 1000.0;
    }
}

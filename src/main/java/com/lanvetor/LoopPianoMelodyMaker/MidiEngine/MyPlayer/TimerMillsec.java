/*
 * A process-wide stopwatch on the monotonic nanosecond clock, so changes to the wall clock do not
 * shift it.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer;

/**
 * One clock for the process. It counts milliseconds from startTimer and reads 0 while stopped.
 */
public class TimerMillsec {

    private static final TimerMillsec instance = new TimerMillsec();
    public static TimerMillsec getInstance(){
        return instance;
    }

    private TimerMillsec() {
    }

    private volatile long startNanos;
    private volatile boolean running = false;

    public void startTimer(){
        startNanos = System.nanoTime();
        // Written after startNanos, so a thread that reads running as true also sees the new start
        // value.
        running = true;
    }

    public void stopTaimer(){
        running = false;
    }

    public long getTimeMilliseconds(){
        if (!running) return 0;
        // Integer division truncates: 1999999 ns elapsed reads as 1 ms.
        return (System.nanoTime() - startNanos) / 1000000;
    }
}

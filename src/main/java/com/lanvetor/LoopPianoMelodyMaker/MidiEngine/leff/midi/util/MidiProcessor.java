/*
 * process is the thread body. Each pass merges every track's events into one tick-sorted list and
 * walks it. For each tick gap it adds the milliseconds at the tempo in force, then sleeps until
 * that time, measured from passStart. mRunning is shared by start, stop and the thread, and
 * clearing it ends a pass early; stop also interrupts the sleep. Each new pass moves passStart on
 * by the computed pass length, so looping does not drift from the clock.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util;

import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiFile;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiTrack;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta.Tempo;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Plays a MidiFile in real time on its own thread, handing each event of the registered class to
 * the listener at its time. Time follows the Tempo events met so far (120 BPM before the first).
 * With isLoopRunning the file starts over from tick 0 at its end instead of stopping.
 */
public class MidiProcessor {
    public volatile boolean isLoopRunning;
    /**
     * Ticks played in the current pass.
     */
    public volatile double mTicksElapsed;

    private final MidiFile mMidiFile;
    private MidiEventListener mListener;
    private Class<? extends MidiEvent> mListenClass = MidiEvent.class;
    private volatile boolean mRunning;
    private Thread mThread;

    public MidiProcessor(MidiFile file) {
        mMidiFile = file;
    }

    public void registerEventListener(MidiEventListener listener, Class<? extends MidiEvent> eventClass) {
        mListener = listener;
        mListenClass = eventClass;
    }

    public synchronized void start() {
        // A start while already running returns without creating a new thread.
        if (mRunning) return;
        mRunning = true;
        mThread = new Thread(this::process, "MidiProcessor");
        mThread.start();
    }

    /**
     * Returns once the playing thread has ended, so no event comes after it.
     */
    public void stop() {
        Thread thread;
        synchronized (this) {
            mRunning = false;
            thread = mThread;
        }
        // When called from the playing thread itself, for instance inside onEvent, joining would
        // only wait out the timeout, so clearing mRunning is all it does.
        if (thread == null || thread == Thread.currentThread()) return;
        thread.interrupt();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    public long getFileLengthInTicks() {
        return mMidiFile.getLengthInTicks();
    }

    private void process() {
        if (mListener != null) mListener.onStart(true);
        boolean finished = false;
        int ppq = mMidiFile.getResolution();
        long passStart = System.nanoTime();
        while (mRunning) {
            ArrayList<MidiEvent> events = new ArrayList<>();
            for (MidiTrack track : mMidiFile.getTracks()) {
                events.addAll(track.getEvents());
            }
            // List.sort is stable, so events on one tick keep track order, and each track's own
            // order within that.
            events.sort(Comparator.comparingLong(MidiEvent::getTick));
            long length = getFileLengthInTicks();

            int mpqn = 500000;
            long tick = 0;
            double ms = 0;
            mTicksElapsed = 0;
            for (MidiEvent event : events) {
                // The gap is converted at the tempo in force before this event, so a Tempo changes
                // only later gaps. Example: 480 ticks at 500000 mpqn and ppq 480 add 500 ms.
                ms += MidiUtil.ticksToMs(event.getTick() - tick, mpqn, ppq);
                tick = event.getTick();
                if (!waitUntil(passStart, ms, tick, mpqn, ppq)) break;
                if (event instanceof Tempo) mpqn = ((Tempo) event).getMpqn();
                if (mListener != null && mListenClass.isInstance(event)) mListener.onEvent(event, (long) ms);
            }
            // Waits out the tail up to the file length, so an end-of-track delta past the last
            // event keeps its silence before the next pass.
            ms += MidiUtil.ticksToMs(length - tick, mpqn, ppq);
            if (!waitUntil(passStart, ms, length, mpqn, ppq)) break;
            // A zero-length pass would repeat without ever waiting, so such a file ends instead.
            if (!isLoopRunning || length == 0) {
                finished = true;
                break;
            }
            passStart += (long) (ms * 1000000);
        }
        mRunning = false;
        if (mListener != null) mListener.onStop(finished);
    }

    /**
     * Sleeps until ms after passStart, counting mTicksElapsed up toward tick on the way. Returns
     * false when stopped first.
     */
    private boolean waitUntil(long passStart, double ms, long tick, int mpqn, int ppq) {
        // The deadline counts from passStart, not from now, so time spent in callbacks does not
        // add up over the pass.
        long target = passStart + (long) (ms * 1000000);
        while (mRunning) {
            long left = target - System.nanoTime();
            if (left <= 0) {
                mTicksElapsed = tick;
                return true;
            }
            // Example: with 250 ms left at 500000 mpqn and 480 ppq, mTicksElapsed sits 240 ticks
            // short of tick.
            mTicksElapsed = tick - MidiUtil.msToTicks(left / 1000000, mpqn, ppq);
            try {
                Thread.sleep(Math.min(5, Math.max(1, left / 1000000)));
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}

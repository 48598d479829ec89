/*
 * Builds and reads one track's event list. Every insertion goes through insertEvent, which keeps
 * the list sorted. Because of that, closeTrack can stop scanning at the first event past its end
 * tick, and getLengthInTicks can read the last element. closeTrack sees only notes already
 * inserted, so notes added after it are not cut.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi;

import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.NoteOff;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.NoteOn;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta.Tempo;

import java.util.ArrayList;

/**
 * Events at absolute ticks, kept in tick order; events that share a tick keep their insertion
 * order. The track lasts until its last event or its end-of-track tick, whichever is later.
 */
public class MidiTrack {
    public int mIndex;
    private final ArrayList<MidiEvent> mEvents = new ArrayList<>();
    private long mEndOfTrackDelta = 0;

    public ArrayList<MidiEvent> getEvents() {
        return mEvents;
    }

    public void insertEvent(MidiEvent event) {
        int i = mEvents.size();
        // Scans back past strictly later ticks only, so a new event lands after existing ones on
        // the same tick; in-order appends cost one comparison each.
        while (i > 0 && mEvents.get(i - 1).getTick() > event.getTick()) {
            i--;
        }
        mEvents.add(i, event);
    }

    public void insertNote(int channel, int pitch, int velocity, long tick, long duration) {
        insertEvent(new NoteOn(tick, channel, pitch, velocity));
        // With duration 0 the NoteOff shares the NoteOn's tick, but it is inserted second, so it
        // still follows the NoteOn.
        insertEvent(new NoteOff(tick + duration, channel, pitch, 0));
    }

    /**
     * Ends at endTick every note still on there, so no note sounds past the track's end.
     */
    public void closeTrack(long endTick) {
        ArrayList<NoteOn> held = new ArrayList<>();
        for (MidiEvent event : mEvents) {
            if (event.getTick() > endTick) break;
            if (event instanceof NoteOn) {
                held.add((NoteOn) event);
            } else if (event instanceof NoteOff) {
                NoteOff off = (NoteOff) event;
                // One NoteOff releases every held NoteOn with the same channel and pitch, not just
                // the oldest.
                held.removeIf(on -> on.getChannel() == off.getChannel() && on.getNoteValue() == off.getNoteValue());
            }
        }
        for (NoteOn on : held) {
            // Example: a NoteOn at 0 lasting 960, with endTick 480, gains a NoteOff at 480; its
            // own NoteOff stays at 960, so the length stays 960.
            insertEvent(new NoteOff(endTick, on.getChannel(), on.getNoteValue(), 0));
        }
    }

    /**
     * Sets the end of the track, in ticks from its start.
     */
    public void setEndOfTrackDelta(long delta) {
        mEndOfTrackDelta = delta;
    }

    public long getLengthInTicks() {
        long last = mEvents.isEmpty() ? 0 : mEvents.get(mEvents.size() - 1).getTick();
        return Math.max(last, mEndOfTrackDelta);
    }

    /**
     * Microseconds per quarter note of the track's Tempo event (120 BPM without one) and the 480
     * ticks per quarter note that the engine's files use.
     */
    public int[] getMpqnmPPQ() {
        int mpqn = 500000;
        for (MidiEvent event : mEvents) {
            if (event instanceof Tempo) {
                // The first Tempo in list order wins; later tempo changes do not alter the result.
                mpqn = ((Tempo) event).getMpqn();
                break;
            }
        }
        return new int[]{mpqn, 480};
    }
}

/*
 * Holds a resolution and the caller's track list exactly as given; the list is not copied, so
 * later changes to it show through getTracks and getLengthInTicks.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi;

import java.util.ArrayList;

/**
 * Tracks played together; resolution is in ticks per quarter note.
 */
public class MidiFile {
    private final int mResolution;
    private final ArrayList<MidiTrack> mTracks;

    public MidiFile(int resolution, ArrayList<MidiTrack> tracks) {
        mResolution = resolution;
        mTracks = tracks;
    }

    public int getResolution() {
        return mResolution;
    }

    public ArrayList<MidiTrack> getTracks() {
        return mTracks;
    }

    /**
     * Where the longest track ends.
     */
    public long getLengthInTicks() {
        // Starting at 0 makes a file with no tracks report length 0.
        long length = 0;
        for (MidiTrack track : mTracks) {
            length = Math.max(length, track.getLengthInTicks());
        }
        return length;
    }
}

/*
 * Holds a recording's path and derives the displayed name once, at construction, from its last
 * path segment.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine1;

import java.io.File;

/**
 * One recording of the list: its full path and the file name that its row shows.
 */
public class DataForAdapterTrack {
    public String path;
    public String fileName;

    public DataForAdapterTrack(String path) {
        this.path = path;
        this.fileName = new File(path).getName();
    }
}

package cn.sherlock.com.sun.media.sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SoundFont soundbank reader. It checks that the stream is a RIFF file of form
 * "sfbk" and keeps no samples: the stand-in synthesizer makes no sound.
 */
public class SF2Soundbank {
    public SF2Soundbank(InputStream stream) throws IOException {
        // Reads only the 12-byte header; the library parses the whole soundbank.
        byte[] header = new byte[12];
        new DataInputStream(stream).readFully(header);
        if (!"RIFF".equals(new String(header, 0, 4, StandardCharsets.US_ASCII))
                || !"sfbk".equals(new String(header, 8, 4, StandardCharsets.US_ASCII))) {
            throw new IOException("Not a SoundFont 2 file");
        }
    }
}

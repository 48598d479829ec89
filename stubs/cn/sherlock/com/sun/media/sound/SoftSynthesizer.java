package cn.sherlock.com.sun.media.sound;

import android.util.Log;

import jp.kshoji.javax.sound.midi.MidiChannel;
import jp.kshoji.javax.sound.midi.MidiUnavailableException;
import jp.kshoji.javax.sound.midi.Receiver;
import jp.kshoji.javax.sound.midi.ShortMessage;

/**
 * Stand-in for the software synthesizer (a renderer, not rebuilt here). It makes no sound: its
 * receiver logs each note on and off with its channel and note number under the tag
 * "SoftSynthesizer", and each of its 16 channels logs its program changes there too.
 */
public class SoftSynthesizer {
    private static final String TAG = "SoftSynthesizer";
    private MidiChannel[] channels;

    public void open() throws MidiUnavailableException {
        channels = new MidiChannel[16];
        for (int i = 0; i < channels.length; i++) {
            final int channel = i;
            channels[i] = program -> Log.i(TAG, "program channel=" + channel + " program=" + program);
        }
    }

    /**
     * Gives true for any non-null soundbank and loads nothing.
     */
    public boolean loadAllInstruments(SF2Soundbank soundbank) {
        return soundbank != null;
    }

    /**
     * Gives null before open and after close, unlike the library, which always gives 16 channels.
     */
    public MidiChannel[] getChannels() {
        return channels;
    }

    public Receiver getReceiver() throws MidiUnavailableException {
        if (channels == null) {
            throw new MidiUnavailableException("Synthesizer is not open");
        }
        return (message, timeStamp) -> {
            if (channels == null) {
                return;
            }
            if (message.getCommand() == ShortMessage.NOTE_ON && message.getData2() > 0) {
                Log.i(TAG, "noteOn channel=" + message.getChannel() + " note=" + message.getData1());
            } else if (message.getCommand() == ShortMessage.NOTE_ON || message.getCommand() == ShortMessage.NOTE_OFF) {
                Log.i(TAG, "noteOff channel=" + message.getChannel() + " note=" + message.getData1());
            }
        };
    }

    public void close() {
        channels = null;
    }
}

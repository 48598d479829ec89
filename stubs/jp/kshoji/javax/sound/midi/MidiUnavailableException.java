package jp.kshoji.javax.sound.midi;

/**
 * Stand-in for the MIDI library's exception for a device that cannot be used.
 */
public class MidiUnavailableException extends Exception {
    public MidiUnavailableException(String message) {
        super(message);
    }
}

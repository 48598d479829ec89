package jp.kshoji.javax.sound.midi;

/**
 * Stand-in for the MIDI library's exception for a message out of its ranges.
 */
public class InvalidMidiDataException extends Exception {
    public InvalidMidiDataException(String message) {
        super(message);
    }
}

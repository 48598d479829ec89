package jp.kshoji.javax.sound.midi;

/**
 * Stand-in for the MIDI library's receiver of messages.
 */
public interface Receiver {
    void send(ShortMessage message, long timeStamp);
}

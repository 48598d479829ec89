package jp.kshoji.javax.sound.midi;

/**
 * Stand-in for the MIDI library's synthesizer channel.
 */
public interface MidiChannel {
    void programChange(int program);
}

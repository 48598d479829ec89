package jp.kshoji.javax.sound.midi;

/**
 * Stand-in for the MIDI library's channel message: a status byte and two data bytes, checked
 * against the MIDI ranges when set.
 */
public class ShortMessage {
    public static final int NOTE_OFF = 0x80;
    public static final int NOTE_ON = 0x90;

    private int command;
    private int channel;
    private int data1;
    private int data2;

    public void setMessage(int command, int channel, int data1, int data2) throws InvalidMidiDataException {
        if (command < 0x80 || command > 0xEF) {
            throw new InvalidMidiDataException("Invalid command " + command);
        }
        if (channel < 0 || channel > 15) {
            throw new InvalidMidiDataException("Channel out of range: " + channel);
        }
        if (data1 < 0 || data1 > 127) {
            throw new InvalidMidiDataException("Data1 out of range: " + data1);
        }
        // Checks data2 for every command; the library checks it only for commands that take two
        // data bytes.
        if (data2 < 0 || data2 > 127) {
            throw new InvalidMidiDataException("Data2 out of range: " + data2);
        }
        this.command = command;
        this.channel = channel;
        this.data1 = data1;
        this.data2 = data2;
    }

    public int getCommand() {
        return command;
    }

    public int getChannel() {
        return channel;
    }

    public int getData1() {
        return data1;
    }

    public int getData2() {
        return data2;
    }
}

/*
 * Plays notes through a software synthesizer loaded with a SoundFont from the app's assets.
 * initPlayer reads the bank, then initSynth opens a fresh synth and loads every instrument from
 * it. changeInstrument sets a channel's program and fetches the receiver, which clickStartAndStop
 * and stopAll use to send note messages at velocity 110. One shared instance holds the synth and
 * receiver, so the calls must run in order: initPlayer, then changeInstrument, then any note
 * calls.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer;

import android.content.Context;
import android.util.Log;

import cn.sherlock.com.sun.media.sound.SF2Soundbank;
import cn.sherlock.com.sun.media.sound.SoftSynthesizer;

import java.io.IOException;
import java.io.InputStream;

import jp.kshoji.javax.sound.midi.InvalidMidiDataException;
import jp.kshoji.javax.sound.midi.MidiUnavailableException;
import jp.kshoji.javax.sound.midi.Receiver;
import jp.kshoji.javax.sound.midi.ShortMessage;

public class Player {
    private static final Player instance = new Player();

    public static Player getInstance() {
        return instance;
    }

    private Player() {
        Log.wtf("mLog", "ddd");
    }

    SF2Soundbank sf;
    private SoftSynthesizer synth;
    private Receiver recv;

    /**
     * Last program set on channel 6; changeInstrument is the only code that updates it.
     */
    public int tecInstr = 0;

    public void initPlayer(Context context) {

        // Try-with-resources closes the asset stream. On an IOException sf stays null, and
        // initSynth then builds no synth.
        try (InputStream isSF = context.getAssets().open("ElectronicSoundPack1.sf2")) {
            sf = new SF2Soundbank(isSF);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initSynth();


    }


    private void initSynth() {
        if (sf == null) return;
        // Closes any earlier synth before opening a new one, and drops its receiver.
        if (synth != null) onDestroy();
        recv = null;
        try {
            synth = new SoftSynthesizer();
            synth.open();
            synth.loadAllInstruments(sf);
        } catch (MidiUnavailableException e) {
            e.printStackTrace();
        }
    }

    private void installInstrumentToChannel(int numChannel, int newInstument) {
        // numChannel must be a valid index into the synth's channel array.
        synth.getChannels()[numChannel].programChange(newInstument);
        // Every call also sets channel 4 to program 20, whichever channel was asked for.
        synth.getChannels()[4].programChange(20);
        try {
            // recv is obtained only here, once per synth, so changeInstrument must run before any
            // note is sent.
            if (recv == null) recv = synth.getReceiver();
        } catch (MidiUnavailableException e) {
            e.printStackTrace();
        }
    }

    public void changeInstrument(int numChannel, int instument) {
        installInstrumentToChannel(numChannel, instument);
        if (numChannel == 6) {
            tecInstr = instument;
        }
    }

    public void clickStartAndStop(int channel, boolean start, int note) {
        if (start) {
            try {
                ShortMessage myMsg = new ShortMessage();
                myMsg.setMessage(ShortMessage.NOTE_ON, channel, note, 110);
                // In javax.sound.midi a timestamp of -1 means no time-stamping: the receiver
                // handles the message at once.
                long timeStamp = -1;
                recv.send(myMsg, timeStamp);
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        } else {
            try {
                ShortMessage myMsg = new ShortMessage();
                myMsg.setMessage(ShortMessage.NOTE_OFF, channel, note, 110);
                long timeStamp = -1;
                recv.send(myMsg, timeStamp);
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopAll() {
        // Sends note-off on channels 0 to 3 for notes 24 to 107, 336 messages in all; other
        // channels, such as 4 and 6, are left sounding.
        for (int channel = 0; channel < 4; channel++) {
            int startNote = 24;
            int endNote = 108;
            for (int note = startNote; note < endNote; note++) {
                try {
                    ShortMessage myMsg = new ShortMessage();
                    myMsg.setMessage(ShortMessage.NOTE_OFF, channel, note, 110);
                    long timeStamp = -1;
                    recv.send(myMsg, timeStamp);
                } catch (InvalidMidiDataException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * recv is not cleared here; initSynth clears it before opening the next synth.
     */
    public void onDestroy() {
        if (synth != null) {
            synth.close();
            synth = null;
        }

    }
}

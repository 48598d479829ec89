/*
 * Turns UI actions into calls on a MidiEngine built at construction: piano touches, loop record,
 * play and stop, metronome, tempo and instrument changes. It also records microphone audio with
 * MediaRecorder. The engine's timer is started or stopped only when testForStopTimer finds no
 * track playing or recording, so overlapping loops share one running clock. A loop recording ends
 * at a time that the engine's AdjustmentNoteValue rounds up to a power-of-two count of bars.
 * Quantized notes reported by the engine are passed on to the delegate given to the constructor.
 */
package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;

import com.lanvetor.LoopPianoMelodyMaker.GraphicalDisplayFolder.NoteForGraf;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.mad.midiengine.MidiEngine;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import java.io.File;
import java.text.SimpleDateFormat;

public class ProcessingPiano {
    public MidiEngine engine;
    private final Context context;
    private final int tempo;
    ShareCurrentSettings shareCurrentSettings;
    ProcessingPianoDelegate processingPianoDelegat;
    private MediaRecorder mediaRecorder;
    /**
     * Forwards each quantized note from the engine to the delegate supplied by the caller.
     */
    MidiEngine.MidiEngineDelegate midiEngineDelegate = new MidiEngine.MidiEngineDelegate() {
        @Override
        public void saveQuantizationNote(NoteForGraf note) {
            ProcessingPiano.this.processingPianoDelegat.saveQuantizationNote(note);
        }
    };
    public ProcessingPiano(Context context, int tempo, ProcessingPianoDelegate processingPianoDelegat) {
        this.context = context;
        this.tempo = tempo;
        this.processingPianoDelegat = processingPianoDelegat;
        shareCurrentSettings = ShareCurrentSettings.getInstance();
        engineInit();
    }

    void engineInit() {
        // Guards against building a second engine, and so a second synth, for the same object.
        if (engine!=null) return;
        engine = new MidiEngine(context, midiEngineDelegate);
        int[] MSize = MSizeGetInInt(shareCurrentSettings.getMSize(context));
        engine.setBpm(tempo, MSize[0], MSize[1]);
    }
    // parses a meter string like "4/4" into {numerator, denominator}
    private int[] MSizeGetInInt(String m){
        // Reads only the characters at index 0 and 2, so both parts of the meter must be single
        // digits.
        return new int[]{Integer.parseInt(m.substring(0,1)),  Integer.parseInt(m.substring(2,3 ))};
    }

    public void clickBigPianoKey(int numLine, int note, int action, int velocity){
        // Two octaves per row on the large keyboard: row 2, note 5 gives 24 + 24 + 5 = 53. All
        // keys play on track 6.
        int midiNumber = 24 + (numLine-1)*24 + note;
        // Actions other than down, up and cancel, such as ACTION_MOVE, are ignored.
        if (action == MotionEvent.ACTION_DOWN) {
            engine.clickNoteOnOffEventToTrack(6, true, midiNumber, velocity);
        } else if  (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_CANCEL) {
            engine.clickNoteOnOffEventToTrack(6, false, midiNumber, velocity);
        }
    }

    public void clickPianoKey(int numLine, int note, int action, int velocity) {
        // One octave per row here: row 3, note 0 gives 24 + 24 = 48.
        int midiNumber = 24 + (numLine-1)*12 + note;
        if (action == MotionEvent.ACTION_DOWN) {
            engine.clickNoteOnOffEventToTrack(6, true, midiNumber, velocity);
        } else if  (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_CANCEL) {
            engine.clickNoteOnOffEventToTrack(6, false, midiNumber, velocity);
        }
    }

    public void clickRecLoop(int numTreck) {
        // Checked before clickStartSaving, while this track is not yet recording, so the clock
        // starts only if nothing else is running.
        if (testForStopTimer()) engine.timerMillsec.startTimer();
        engine.clickStartSaving(numTreck);

    }

    public long clickStopRecLoop(int numTreck) {
        // The elapsed time is read before saving stops. At 120 bpm in 4/4, 5100 ms rounds up to
        // 8000 ms, four bars.
        long timerMillisec = engine.timerMillsec.getTimeMilliseconds();
        long endTimer = engine.adjustmentNoteValue.getCorrectedEndTime(timerMillisec);
        engine.clickStopSaving(numTreck, endTimer);
        Log.wtf("mLoggg", "clickStopRecLoop num "+numTreck+" timeEnd "+endTimer);
        // Checked after clickStopSaving, so the clock stops only when the engine then reports
        // nothing playing or recording.
        if (testForStopTimer()) engine.timerMillsec.stopTaimer();
        return endTimer;
    }

    public void clickPlayLoop() {
        if (testForStopTimer()) engine.timerMillsec.startTimer();
        engine.playMIDISequence(0);
    }

    public void clickStopPlaying(int numChannel) {
        engine.stopPlaying(numChannel);
        if (testForStopTimer()) engine.timerMillsec.stopTaimer();
    }

    public void clickReset(int numTreck) {
        engine.reset(numTreck);
    }



    public void setLoop(boolean loop) {
        engine.setLoop(loop);
    }

    public void onDestroy() {
        // Frees the synthesizer held by the engine's player; the engine object itself is kept.
        if (engine.player!=null) engine.player.onDestroy();
    }


    /**
     * True when no track is playing or recording, which is when the shared clock may be started or
     * stopped.
     */
    private boolean testForStopTimer() {
        boolean stopTimer = true;
        if (engine.isPlayingAll()) stopTimer = false;
        if (engine.isRecordingAll()) stopTimer = false;
        Log.wtf("myLoggg", " testForStopTimer " + stopTimer);
        return stopTimer;
    }

    public void clickStartMetronome(boolean startMetronome) {
        if (startMetronome) {
            // The metronome is played and stopped as sequence 4 of the engine.
            engine.playMIDISequence(4);
        } else {
            engine.stopPlaying(4);
        }
    }

    public void setBpmBpm(int bpm) {
        // The meter is read again from settings, so a change made since construction is applied
        // along with the new tempo.
        int[] MSize = MSizeGetInInt(shareCurrentSettings.getMSize(context));
        engine.setBpm(bpm, MSize[0], MSize[1]);
    }

    public void changeInstrument(int numChannel, int numInstument) {
        engine.changeInstument(numChannel, numInstument);
    }


    public interface ProcessingPianoDelegate{
        void saveQuantizationNote(NoteForGraf note);
    }

    /**
     * Any earlier recorder is released first. Then the microphone is recorded to AMR-NB in 3GP, at
     * the storage root below API 29 and in the app's Movies folder from 29 on. A failure is
     * printed and the half-built recorder released.
     */
    public void clickRecordAll() {
        try {
            releaseRecorder();
            File outFile = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                outFile = new File(Environment.getExternalStorageDirectory() + File.separator + "RecordedFilesLoopPianopro");
            } else {
                outFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString() + File.separator + "RecordedFilesLoopPianopro");
            }
            if (!outFile.exists()) {
                outFile.mkdirs();
            }
            String recordPath = outFile.getAbsolutePath() + "/";
            String newName = getNewNameFile();
            File outputFile = new File(recordPath + newName);
            // Deletes any file with the same name, so the recording starts from an empty file.
            outputFile.delete();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder and file, then
            // prepare, then start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(outputFile.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    private String getNewNameFile() {
        // The name is exact only to the second, so two starts within one second produce the same
        // file name and the second replaces the first.
        long dateTaken = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy-HH-mm-ss");
        return "Record-" + dateFormat.format(dateTaken) + ".3gpp";
    }

    public void clickRecordAllStop() {
        // Stops and releases, so a second stop finds no recorder.
        if (mediaRecorder!=null) mediaRecorder.stop();
        releaseRecorder();
    }
    // освобождение диктофона
    private void releaseRecorder()  {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            // Cleared so that later stop or release calls skip the recorder that is already freed.
            mediaRecorder = null;

        }
    }
}

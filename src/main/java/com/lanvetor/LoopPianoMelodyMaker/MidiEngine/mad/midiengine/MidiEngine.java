package com.lanvetor.LoopPianoMelodyMaker.MidiEngine.mad.midiengine;

import android.content.Context;
import android.util.Log;

import com.lanvetor.LoopPianoMelodyMaker.GraphicalDisplayFolder.NoteForGraf;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.AdjustmentNoteValue;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.Player;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.TimerMillsec;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiFile;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.MidiTrack;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.MidiEvent;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.NoteOff;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.NoteOn;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta.InstrumentName;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta.Tempo;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.event.meta.TimeSignature;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util.MidiEventListener;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util.MidiProcessor;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.leff.midi.util.MidiUtil;

import java.util.ArrayList;

public class MidiEngine implements MidiEventListener{

	//   Fields
	private float         bpm;
	private boolean       isLoop;
	private MidiFile workingFile;
	private MidiTrack     tempoTrack=null;
	private final MidiTrack noteEventTracks[];
	private MidiProcessor  processor[];
	/**
	 * Shared by all instances and read by the static tick conversion; tick values are only
	 * meaningful once setBpm has filled it from a tempo track.
	 */
	static int MpqnmPPQ[];
	
	public TimerMillsec timerMillsec;
	public AdjustmentNoteValue adjustmentNoteValue;
	public Player player;
	public boolean[] isRecording;
	public boolean saveClickOn = false;
	public int numberSaveLoop = 6;
	MidiEngineDelegate midiEngineDelegate;
	
	/**     ================================     Constructor     ================================     **/
    public MidiEngine(Context context, MidiEngineDelegate midiEngineDelegate) {
		
    	this.midiEngineDelegate = midiEngineDelegate;

        tempoTrack=null;
        noteEventTracks=new MidiTrack[6];
        processor = new MidiProcessor[6];
        MpqnmPPQ = new int[2];
        isRecording = new boolean[]{false,false,false,false,false,false};
        setLoop(false);
        
        //init player
        player = Player.getInstance();
        player.initPlayer(context);
        timerMillsec = TimerMillsec.getInstance();
        adjustmentNoteValue = AdjustmentNoteValue.getInstance();
    }
	
	/**     ================================     Public Methods     ================================     **/
	
    //reset a track.
    public void reset(int tTrackIndex){
        // -1 means no track to reset.
        if (tTrackIndex!=-1) noteEventTracks[tTrackIndex]=new MidiTrack();
   }//end resetTap method
	
    //plays the note and, while saving, records it into the given track.
    public void clickNoteOnOffEventToTrack(int tTactRow,boolean isOn, int noteValue, int tTrackIndex){
        player.clickStartAndStop(tTactRow,isOn,noteValue);

        if (saveClickOn == true){
            long tTimeMilli =  timerMillsec.getTimeMilliseconds();

            //adjustment step
            long ts = adjustmentNoteValue.getValue(0,numberSaveLoop,isOn,noteValue,tTimeMilli);

            long tTimeInTick = getTimeMilsecToTick(ts);

            if (isOn) {
                // Events are recorded only when the adjusted time converts to a tick other than
                // -1; the track must already exist from clickStartSaving.
                if (tTimeInTick!=-1){
                    // The channel is numberSaveLoop, which clickStartSaving sets to the track
                    // index, so each recorded track plays on its own channel.
                    NoteOn noteOn=new NoteOn(tTimeInTick,numberSaveLoop,noteValue,120);
                    noteEventTracks[tTrackIndex].insertEvent(noteOn);

                    NoteForGraf noteForGraf = new NoteForGraf(true,ts, noteValue);
                    midiEngineDelegate.saveQuantizationNote(noteForGraf);

                }    //NOTE timeInTick is long!
            }
            else {
                if (tTimeInTick!=-1){
                    NoteOff noteOff=new NoteOff(tTimeInTick,numberSaveLoop,noteValue,0);
                    noteEventTracks[tTrackIndex].insertEvent(noteOff);

                    NoteForGraf noteForGraf = new NoteForGraf(false,ts, noteValue);
                    midiEngineDelegate.saveQuantizationNote(noteForGraf);

                }
            }

        }//end if
    }//time is sensitive

    public void clickStopSaving(int inputTrackIndex,long savingLoopLength){

        // With no track to close, the recording flags and channel stay as they were.
        if (noteEventTracks[inputTrackIndex]!=null) {
            long tLoopLengthInTick =  getTimeMilsecToTick(savingLoopLength);
            // The loop length in ticks becomes the track end, so playback loops on the loop
            // boundary rather than on the last note.
            noteEventTracks[inputTrackIndex].closeTrack(tLoopLengthInTick);
            noteEventTracks[inputTrackIndex].setEndOfTrackDelta(tLoopLengthInTick);
            isRecording[inputTrackIndex] = false;

            // Channel 6 is the value while not saving.
            numberSaveLoop = 6;
            saveClickOn = false;
        }//end if
    }

	//   Click start saving to track.
    public void clickStartSaving(int mIndex){

        //delete note event track.
        noteEventTracks[mIndex]=null;

        //recreate a note event track.
        noteEventTracks[mIndex]=new MidiTrack();

        noteEventTracks[mIndex].mIndex = mIndex;

        isRecording[mIndex]=true;

        saveClickOn = true;
        numberSaveLoop = mIndex;

        //set a new instrument event for THIS note event track.
        setInstrumentEvent(mIndex, player.tecInstr);

    }

    //stores the program number as the name of an InstrumentName event.
    private void setInstrumentEvent(int tIndex, int tProgramNumber){
        InstrumentName instrumentName=new InstrumentName(0,0,String.valueOf(tProgramNumber));
        noteEventTracks[tIndex].getEvents().add(instrumentName);
    }

    //returns the program number of the last InstrumentName event, or -1 if there is none.
    private int getNumberInstrument(int tNumberSavedTrack){

        MidiEvent midiEvent = null;
        for(MidiEvent iMidiEvent : noteEventTracks[tNumberSavedTrack].getEvents()){
            // The exact class is compared, so subclasses are not matched; the last match wins.
            if (iMidiEvent.getClass().equals(InstrumentName.class)){
                midiEvent = iMidiEvent;
            }
        }

        if (midiEvent != null){
            // The name holds the program number written by setInstrumentEvent; any non-numeric
            // name would throw NumberFormatException.
            return Integer.parseInt(((InstrumentName) midiEvent).getName());
        }else{
            return -1;
        }
    }

    private void getMpqnmPPQ(){
            //get MPQN and PPQ
            MpqnmPPQ = tempoTrack.getMpqnmPPQ();
    }

    public static long getTimeMilsecToTick(long inputTimeMilliseconds){
        //convert to tick
        return (long) MidiUtil.msToTicks(inputTimeMilliseconds, MpqnmPPQ[0], MpqnmPPQ[1]);
    }

    //index 4 plays the metronome track, indexes 0-3 play all recorded tracks.
    public void playMIDISequence(int inputTrackIndex){
        ArrayList<MidiTrack> list = new ArrayList<MidiTrack>();
        // Index 4 plays the metronome alone; any index 0-3 merges every existing track 0-3 into
        // one file under that index's processor, and other indexes play nothing.
        if (inputTrackIndex == 4 && noteEventTracks[inputTrackIndex] != null){
            list.add(noteEventTracks[inputTrackIndex]);
        }else if (inputTrackIndex >= 0 && inputTrackIndex <= 3){
            for (int i = 0; i < 4; i++){
                if (noteEventTracks[i] != null){

                    int tNumberInstrument = getNumberInstrument(i);
                    // A track with no instrument event passes -1 to changeInstrument.
                    player.changeInstrument(i, tNumberInstrument);
                    list.add(noteEventTracks[i]);
                }
            }
            if (list.size() == 0){
                return;
            }
        }else{
            return;
        }

        if (tempoTrack!=null) list.add(tempoTrack);

        //create a music sequence
        workingFile =new MidiFile(480,list);

        processor[inputTrackIndex]=new MidiProcessor(workingFile);

        processor[inputTrackIndex].isLoopRunning=isLoop;
        processor[inputTrackIndex].registerEventListener(this, MidiEvent.class);

        processor[inputTrackIndex].start();
    }//end playMIDISequence


    public void stopPlaying(int inputTrackIndex)
	{
		//indexes up to 3 stop all of the first four processors
        if (inputTrackIndex > 3){
            if (processor[inputTrackIndex]!=null) processor[inputTrackIndex].stop();
        }else{
            for (int i=0;i<4;i++) {
                if(processor[i] != null) {
                    processor[i].stop();
                }
            }
        }

		// Sends NoteOff for all 128 note numbers on the channel equal to the index, or on channels
		// 0-3 of the recorded tracks for indexes up to 3, so no note is left sounding after a stop.
		for (int c = inputTrackIndex > 3 ? inputTrackIndex : 0; c <= Math.max(inputTrackIndex, 3); c++)
			for (int i=0;i<128;i++) playNoteOffEvent(new NoteOff(0,c, i,0));
	}

    public void onStart(boolean fromBeginning) {
        if (fromBeginning) {
            Log.d("MIDIEngine", "onStart: Started!");
        } else {
                Log.d("MIDIEngine", "onStart: resumed");
        }
    }

    public void onEvent(MidiEvent event, long eventTicks) {
        // Only note events are played; meta events such as Tempo are ignored here.
        if (event.getClass().equals(NoteOn.class)) playNoteOnEvent((NoteOn) event);
        if (event.getClass().equals(NoteOff.class)) playNoteOffEvent((NoteOff) event);
    }

    public void onStop(boolean finished) {
        if (finished) {
                Log.d("MIDIEngine", "onStop: Finished!");
        } else {
                Log.d("MIDIEngine", "onStop: paused");
        }
    }

	public void playNoteOnEvent(NoteOn noteOnEvent) 
	{		
        player.clickStartAndStop(	noteOnEvent.getChannel(),true,noteOnEvent.getNoteValue());
	}
	public void playNoteOffEvent(NoteOff noteOffEvent) 
	{
        player.clickStartAndStop(noteOffEvent.getChannel(),false,noteOffEvent.getNoteValue());
	}

    //timesignature
	public void setBpm(float inputBPM,int inputNumberBeat,int inputBeatValue) {
        bpm   = inputBPM;

        //move the tempo events of running processors past the current position
        for (int i=0;i<processor.length;i++)
        {
            if (processor[i]!=null&&processor[i].isRunning() && tempoTrack!=null)
            {
                boolean firstFind = false;
                // Only events after the first Tempo event are moved; that first Tempo keeps its
                // tick and only gets the new bpm, and a TimeSignature met before any Tempo stays
                // put. Moved events land one sixteenth past the current position: at resolution
                // 480, mTicksElapsed + 120.
                for (MidiEvent event : tempoTrack.getEvents()) {
                    if (event.getClass().equals(TimeSignature.class)){
                        Log.d("mTag","setBpm: time signature finded");

                        if (firstFind) ((TimeSignature)event).setTick((long)processor[i].mTicksElapsed + getTickForEventIndex(1));
                    }

                    if (event.getClass().equals(Tempo.class)){
                        Log.d("mTag", "setBpm: tempo event finded");

                        if (firstFind) {
                            // A tempo change that would fall past the end of the sequence keeps
                            // its old tick.
                            if((long)processor[i].mTicksElapsed + getTickForEventIndex(1) <= getSequenceDurationOnTicks()){
                                ((Tempo)event).setTick((long)processor[i].mTicksElapsed + getTickForEventIndex(1));
                            }
                        }
                        //set the bpm.
                        ((Tempo)event).setBpm(bpm);
                        firstFind = true;
                    }
                }
            }
        }

        //delete existing track
        if (tempoTrack != null){
            tempoTrack = null;
        }

        //create new track and set the time signature event
        tempoTrack = new MidiTrack();
        TimeSignature ts = new TimeSignature();

        ts.setTimeSignature(inputNumberBeat,inputBeatValue,24, 4);

        Tempo tempo = new Tempo();
		tempo.setBpm(bpm);

		tempoTrack.insertEvent(ts);
		tempoTrack.insertEvent(tempo);

        // Must run after the tempo event is inserted, because the MPQN and PPQ are read back from
        // tempoTrack.
        getMpqnmPPQ();

        //take care of the bpm and # beats.
        adjustmentNoteValue.setBpm((int)bpm,inputNumberBeat);

        //has to take care of the metronome track.
        createMetronomeTrack(inputNumberBeat,inputBeatValue);
    }//end setBPM


	public void createMetronomeTrack(int beatsPerMeasure, int noteValue){
        noteEventTracks[4]=null;
        noteEventTracks[4]=new MidiTrack();

        noteEventTracks[4].mIndex = 4;

        // At resolution 480 this is 120 ticks, so durationForNote*4 is 480, one quarter note.
        long durationForNote = getDurationForTickCount(1);

        // Quarter-note beats start every 480 ticks (0, 480, 960 in 3/4); other beat values use
        // half that, so 3/8 clicks at 0, 240, 480, each 240 ticks long.
        if (noteValue == 4) {

            // Accented first beat.
            noteEventTracks[4].insertNote(4, 72, 125, getTickForEventIndex(0), durationForNote*4);

            // Remaining beats of the measure.
            for (int i = 1; i < beatsPerMeasure; i++) {
                noteEventTracks[4].insertNote(4, 84, 120, getTickForEventIndex(i*4), durationForNote*4);
            }

        }else{
            // Other beat values use half the spacing and length.
            noteEventTracks[4].insertNote(4, 72, 125, getTickForEventIndex(0)/2, durationForNote*4/2);

            for (int i = 1; i < beatsPerMeasure; i++) {
                noteEventTracks[4].insertNote(4, 84, 120, getTickForEventIndex(i*4/2f), durationForNote*4/2);
            }
        }
    }

    public long getTickForEventIndex(float input) {
        //uses the resolution of the working file if available, 480 otherwise.
        return (long)(input * ((workingFile != null) ? workingFile.getResolution() : 480f) / 4f);
    }

    public long getDurationForTickCount(float ticks) {
        return getTickForEventIndex(ticks);
    }
	
	 //sets the loop status of the processors.
	public void setLoop(boolean inputBoolean)
	{
		isLoop=inputBoolean;
        // Only processors 0-3 are updated; the metronome processor takes isLoop only when it is
        // created in playMIDISequence.
        if (processor!=null){
            if (processor[0]!=null) processor[0].isLoopRunning =inputBoolean;
            if (processor[1]!=null) processor[1].isLoopRunning =inputBoolean;
            if (processor[2]!=null) processor[2].isLoopRunning =inputBoolean;
            if (processor[3]!=null) processor[3].isLoopRunning =inputBoolean;
        }
	}
	
	//gets the length in ticks of the sequence.
    //has to get the not null one.
	public long getSequenceDurationOnTicks()
	{
        // Uses the first existing processor, which need not be the one playing; with none it
        // returns 0.
        int tNotNullIndex = getNotNullProcessor();
        if (processor[tNotNullIndex] == null){
            return 0;
        }

        return processor[tNotNullIndex].getFileLengthInTicks();
	}

    //index of the first processor that is not null, 0 if there is none.
    private int getNotNullProcessor(){
        for (int i = 0; i < processor.length; i++) {
            if (processor[i] != null) {
                return i;
            }
        }
        return 0;
    }
	
	//IsPlaying
	public boolean isPlaying(int inputIndex){
		if (processor[inputIndex]!=null) return processor[inputIndex].isRunning();
		else return false;
	}

    public boolean isPlayingAll(){
        // Only the four recorded tracks count; the metronome is ignored.
        for (int i = 0; i < 4; i++){
            if (isPlaying(i)){
                return true;
            }
        }
        return false;
    }

    public boolean isRecordingAll(){
        for (boolean bool : isRecording){
            if (bool){
                return true;
            }
        }
        return false;
    }

	//When Garbage Collection for an object is run, its finalize method is invoked
	@Override
	protected void finalize() throws Throwable
	{
		processor=null;
		workingFile = null;
		super.finalize();
	}

    public void changeInstument(int track,int numberInstrument){
        player.changeInstrument(track,numberInstrument);
    }

    public interface MidiEngineDelegate {
       public void saveQuantizationNote(NoteForGraf noteForGraf);
    }


}

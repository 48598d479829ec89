/*
 * Shows the recorded tracks found in one folder as a list, and lets the user play, rename and
 * delete them. TracksHolder rows report touches through TracksAdapter to the
 * trackItemAdapterDelegat field here. The delegate updates showPlay or showSwipe, starts or stops
 * the single MediaPlayer, and calls notifyDataSetChanged. The adapter then rebinds each row from
 * those two fields, so they are the only record of which row is playing or open.
 * initializationRecycler must run before any row event, because the callbacks use tracksAdapter
 * without a null check.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine1;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class PllLeftSection {
    /**
     * Adapter position of the row drawn as playing, or -1 for none; only one row can hold it at a
     * time.
     */
    public int showPlay;
    /**
     * Adapter position of the row whose edit/delete panel is open, or -1 for none.
     */
    public int showSwipe;
    ImageButton btnCross;
    RecyclerView recycler;
    ConstraintLayout rootC;
    Context context;
    TracksAdapter tracksAdapter;
    /**
     * The only player; releasePlayer frees it and sets it to null, so a null value means nothing
     * is loaded.
     */
    private MediaPlayer mediaPlayer ;

    public PllLeftSection(Context context, ConstraintLayout rootC) {
        showPlay = -1;
        showSwipe = -1;
        this.context = context;
        this.rootC = rootC;
        init();
    }

    private void init(){
        btnCross = rootC.findViewById(R.id.btnCross);
        recycler = rootC.findViewById(R.id.recycler);

        //close
        btnCross.setOnTouchListener((v,event)->{
            // Acts only on release, and returning true consumes the whole gesture.
            if(event.getAction() == MotionEvent.ACTION_UP){
                // Stops playback and clears the highlight before firing the menu's btnPll click
                // handler.
                stopPlay();
                showPlay = -1;
                ((MainActivity)context).menuLine1Section.btnPll.callOnClick();
            }
            return true;
        });
    }



    public void visibilityView(int visibilityP){
        rootC.setVisibility(visibilityP);
    }

    /**
     * Reads the folder again and replaces the adapter, so the list matches the files on disk at
     * the time of the call.
     */
    public void initializationRecycler(){
        ArrayList<DataForAdapterTrack> mList = createArrayForAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        tracksAdapter = new TracksAdapter(context,mList,trackItemAdapterDelegat,PllLeftSection.this);
        recycler.setAdapter(tracksAdapter);
    }


    /**
     * Receives each row event that TracksAdapter forwards unchanged.
     */
    TracksAdapter.TrackItemAdapterDelegat trackItemAdapterDelegat = new TracksAdapter.TrackItemAdapterDelegat() {
        @Override
        public void play(int currentPosition,boolean bPlay) {

            // Starting a row replaces showPlay, so a row that was playing before loses its pause
            // icon on the next rebind.
            if(bPlay){
                showPlay = currentPosition;
                playbackControl(bPlay,showPlay);
            }else{
                // A pause from a row that is not the playing one is ignored, so a stale row cannot
                // stop another track.
                if(showPlay == currentPosition){
                    showPlay = -1;
                    playbackControl(bPlay,showPlay);
                }
            }
            // Rebinds every row so each holder's icon and text colour match showPlay again.
            tracksAdapter.notifyDataSetChanged();
        }

        @Override
        public void swipe(int currentPosition,boolean bSwipe) {
            if(bSwipe){
                // Opening one row's panel closes any other, because only one position is stored.
                showSwipe = currentPosition;
            }else{
                if(showSwipe == currentPosition){
                    showSwipe = -1;
                }
            }
            tracksAdapter.notifyDataSetChanged();
        }

        @Override
        public void delete(String path) {
           alertDeleteTrack(path);
        }

        @Override
        public void edit(String currentPath,String currentName) {
            final EditText edittext = new EditText(context);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("Enter new file name")
            .setView(edittext)
            .setPositiveButton("Ok", (dialog1,s) -> {
               // The raw text is passed on; editNameTrack adds the folder and the ".3gpp"
               // extension.
               String newName= String.valueOf(edittext.getText());
                editNameTrack(currentPath,newName);
            })
            .setNegativeButton("Cancel", null)
            .create().show();

        }
    };

    protected ArrayList<DataForAdapterTrack> createArrayForAdapter(){
        ArrayList<DataForAdapterTrack> mList = new ArrayList<>();
        File fileDirectory;

        // Below Android 10 the folder sits at the root of external storage; from Android 10 on it
        // sits under the app's own Movies directory.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
            fileDirectory = new File(Environment.getExternalStorageDirectory()
                    + java.io.File.separator + "RecordedFilesLoopPianopro");
        }else{
            fileDirectory = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString()
                    + java.io.File.separator + "RecordedFilesLoopPianopro");
        }


        // list() returns null when the folder is missing or unreadable, which gives an empty list;
        // names come in the order File.list returns them.
        String[] mfiles = fileDirectory.list();
        if(mfiles != null) {
            for (String s : mfiles) {
                mList.add(new DataForAdapterTrack(fileDirectory.getPath() + "/" + s));
            }
        }
        return mList;
    }

    /**
     * Can be called before initializationRecycler; the null check then skips the refresh.
     */
    public void stopPlay(){
        showPlay = -1;
        releasePlayer();
        if(tracksAdapter != null) {
            tracksAdapter.notifyDataSetChanged();
        }
    }


    private void editNameTrack(String currentPath,String newFileName){
        File currentFile = new File(currentPath);
        // Example: "/dir/take1.3gpp" with new name "song" becomes "/dir/song.3gpp".
        String newName = getClearPath(currentPath) + newFileName + ".3gpp";
        File newFile = new File(newName);
        boolean success = currentFile.renameTo(newFile);
        // On failure only a toast is shown, and the list is still rebuilt below.
        if(!success){
            Toast.makeText(context,"Incorrect filename",Toast.LENGTH_SHORT).show();
        }
        // A new adapter is built because a rename can change each row's path and name.
        ArrayList<DataForAdapterTrack> mList = createArrayForAdapter();
        tracksAdapter = new TracksAdapter(context,mList,trackItemAdapterDelegat,PllLeftSection.this);
        recycler.setAdapter(tracksAdapter);
        tracksAdapter.notifyDataSetChanged();
    }
    private String getClearPath(String currentPath){
        // Keeps everything up to and including the last slash; with no slash, lastIndexOf gives
        // -1, so the result is an empty string.
        return  currentPath.substring(0, currentPath.lastIndexOf("/")+1);
    }

    private void alertDeleteTrack(String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage("Do you want to delete this record?")
                .setPositiveButton("Ok", (dialog,id) ->{
                    deleteTrack(path);
                })
                .setNegativeButton("Cancel", null);
        builder.create();
        builder.show();
    }

    /**
     * Stops any playback, whichever row it is on, and clears both positions, because removing a
     * file shifts the positions of the rows after it.
     */
    private void deleteTrack(String path){
        File currentFile = new File(path);
        // The result of delete is not checked; the list is rebuilt from disk either way.
        currentFile.delete();
        playbackControl(false,-1);
        showPlay = -1;
        showSwipe = -1;
        ArrayList<DataForAdapterTrack> mList = createArrayForAdapter();
        tracksAdapter = new TracksAdapter(context,mList,trackItemAdapterDelegat,PllLeftSection.this);
        recycler.setAdapter(tracksAdapter);
        tracksAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the path by scanning only the row views currently attached to the RecyclerView and
     * matching each holder's bound position. If no attached row matches, currentPath stays empty
     * and nothing starts.
     */
    private void playbackControl(boolean bPlay,int currentPosition){
        if(bPlay) {
            int count = recycler.getChildCount();
            String currentPath = "";
            View v;
            for (int i = 0; i < count; i++) {
                v = recycler.getChildAt(i);
                // The cast assumes every child view belongs to a TracksHolder.
                TracksHolder tracksHolder = (TracksHolder) recycler.findContainingViewHolder(v);
                if(tracksHolder.position == currentPosition){
                    currentPath = tracksHolder.dataTreck.path;
                    break;
                }
            }

            if(!currentPath.equals("")) {
                // The file is opened before the old player is released. Any failure releases the
                // player and clears the playing row; the stream is closed either way.
                try (FileInputStream finStream = new FileInputStream(currentPath)) {
                    // Releasing first keeps at most one player alive.
                    releasePlayer();
                    mediaPlayer = new MediaPlayer();
                    // When a track ends by itself, the listener clears the highlight.
                    mediaPlayer.setOnCompletionListener(mp -> endPlayback());
                    mediaPlayer.setDataSource(finStream.getFD());
                    // prepare() blocks the calling thread until the file is ready, so start()
                    // follows at once.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    releasePlayer();
                    // Clears showPlay so the next rebind shows the row as stopped.
                    showPlay = -1;
                }
            }
        }else{
            releasePlayer();
        }
    }

    /**
     * Runs from the completion listener. The player is not released here; it is freed the next
     * time releasePlayer runs.
     */
    private void endPlayback(){
        showPlay = -1;
        tracksAdapter.notifyDataSetChanged();
    }
    private void releasePlayer(){
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}

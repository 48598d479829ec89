/*
 * Records from the microphone with the record-all button and checks the dated file it writes in
 * the app's recordings folder, and the limit on recordings without a subscription. It then opens
 * the recordings list and plays, renames and deletes files through its rows, swiping a row to show
 * its buttons and answering the dialogs. Each check reads the folder itself, so it sees what the
 * app actually wrote, renamed or removed.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

/** Recording everything from the microphone and the recordings list. */
public class RecordingsTest extends AppTestBase {

    /**
     * The folder under the app's external Movies directory where recordings are written.
     */
    private File folder() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "RecordedFilesLoopPianopro");
    }

    private String[] files() {
        String[] names = folder().list();
        // File.list gives names in no set order, so they are sorted to keep checks stable.
        Arrays.sort(names);
        return names;
    }

    private View row(int position) {
        // Returns null for a row the list has not laid out.
        RecyclerView list = (RecyclerView) view(R.id.pll_constraint).findViewById(R.id.recycler);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Depth-first search for the first EditText, because the dialog's text field has no id to look
     * up; null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A touch down near the name's left edge and up near its right counts as a swipe and shows the
     * row's edit and delete buttons.
     */
    private void swipe(View row) {
        View name = row.findViewById(R.id.textTrack);
        touch(name, MotionEvent.ACTION_DOWN, 0.1f, 0.5f);
        touch(name, MotionEvent.ACTION_UP, 0.9f, 0.5f);
    }

    @Test
    public void recordAllWritesTheMicrophoneToADatedFileAndRefusesAThirdWithoutSubscription() throws Exception {
        tap(view(R.id.btnRecordAll));
        // The first tap starts recording and creates its file at once.
        assertEquals(1, files().length);
        // No colon: external storage's file systems refuse it.
        assertTrue(files()[0].matches("Record-\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.3gpp"));
        Thread.sleep(300);
        idle();
        // After 300 ms of recording the button has dropped below full alpha; stopping brings it
        // back to 1.
        assertTrue(view(R.id.btnRecordAll).getAlpha() < 1f);
        tap(view(R.id.btnRecordAll));
        assertEquals(1f, view(R.id.btnRecordAll).getAlpha(), 0);

        // With a second file already there, a third recording is refused for a non-subscriber:
        // "locked" is logged and no file is added.
        assertTrue(new File(folder(), "Record-earlier.3gpp").createNewFile());
        tap(view(R.id.btnRecordAll));
        assertTrue(analytics().contains("locked"));
        assertEquals(2, files().length);
    }

    @Test
    public void aRecordingThatTheMicrophoneRefusesIsStoppedWithoutACrash() {
        // With the microphone permission denied, start and stop must not crash, and the recording
        // state ends off.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap(view(R.id.btnRecordAll));
        tap(view(R.id.btnRecordAll));
        assertFalse(activity.menuLine1Section.getRecAllState());
    }

    @Test
    public void theListPlaysOneRecordingAtATimeAndRenamesAndDeletesThem() throws Exception {
        assertTrue(folder().mkdirs());
        assertTrue(new File(folder(), "a.3gpp").createNewFile());
        assertTrue(new File(folder(), "b.3gpp").createNewFile());
        // The media files' info that a device would read from them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(view(R.id.btnPll));
        assertTrue(view(R.id.pll_constraint).isShown());
        String first = ((TextView) row(0).findViewById(R.id.textTrack)).getText().toString();
        assertTrue(Arrays.asList(files()).contains(first));

        tap(row(0).findViewById(R.id.btnPl));
        // The play button's tag holds whether that row is playing.
        assertTrue((boolean) row(0).findViewById(R.id.btnPl).getTag());
        MediaPlayer player = field(field(activity.menuLine1Section, "pllLeftSection"), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Starting a second row stops the first, so only one recording plays at a time.
        tap(row(1).findViewById(R.id.btnPl));
        assertFalse((boolean) row(0).findViewById(R.id.btnPl).getTag());
        assertTrue((boolean) row(1).findViewById(R.id.btnPl).getTag());

        swipe(row(0));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.rightConstr).getVisibility());
        tap(row(0).findViewById(R.id.btnEdit));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editText(rename.getWindow().getDecorView());
        name.setText("song");
        // The typed name gets the .3gpp extension, and the old file is gone.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Arrays.asList(files()).contains("song.3gpp"));
        assertFalse(Arrays.asList(files()).contains(first));

        swipe(row(0));
        // Row 0 may now show another file after the rename, so its name is read before deleting.
        String gone = ((TextView) row(0).findViewById(R.id.textTrack)).getText().toString();
        tap(row(0).findViewById(R.id.btnDelete));
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, files().length);
        assertFalse(Arrays.asList(files()).contains(gone));
    }

    @Test
    public void aRenameThatCannotBeDoneKeepsTheFileAndACancelledDeleteKeepsIt() throws Exception {
        assertTrue(folder().mkdirs());
        assertTrue(new File(folder(), "a.3gpp").createNewFile());
        tap(view(R.id.btnPll));
        swipe(row(0));
        tap(row(0).findViewById(R.id.btnEdit));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // A slash makes a name that cannot be made, so the rename fails with a toast and the file
        // keeps its name.
        editText(rename.getWindow().getDecorView()).setText("no/such/folder");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Incorrect filename", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a.3gpp"), Arrays.asList(files()));

        swipe(row(0));
        tap(row(0).findViewById(R.id.btnDelete));
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the delete dialog leaves the file in place.
        delete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("a.3gpp"), Arrays.asList(files()));
    }
}

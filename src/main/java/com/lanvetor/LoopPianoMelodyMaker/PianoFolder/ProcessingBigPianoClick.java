/*
 * Turns touches on a one-octave piano layout into note start and end calls and matching key
 * images. One touch listener on the root layout passes each event to setXY. setXY hit-tests
 * pointers against the twelve key views, compares the keys found with the keys already held, and
 * calls setImage to start new keys and end released ones. setImage reports semitones through
 * PianoDelegate and swaps active, inactive or lock images. setTone and setMode pick a tonic and a
 * scale row. blockPianoKey then draws lock images on out-of-scale keys and, when the shared switch
 * setting is on, disables them so setImage ignores them.
 */
package com.lanvetor.LoopPianoMelodyMaker.PianoFolder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import java.util.ArrayList;

public class ProcessingBigPianoClick {

    PianoDelegate pianoDelegate;
    public interface PianoDelegate {
        void didStartNote(int i);
        void didEndNote(int i);
    }

    Context context;
    ConstraintLayout rootConstraint;
    public ProcessingBigPianoClick(Context context, ConstraintLayout rootConstraint, PianoDelegate pianoDelegate){
        this.context = context;
        this.rootConstraint = rootConstraint;
        this.pianoDelegate = pianoDelegate;
        init();
    }

    ImageView[] masKey;

    /**
     * Each scale row is indexed by semitone above the tonic, 0 to 11, with true for a note that
     * belongs to the scale.
     */
    boolean ionian[] = new boolean[]{true, false, true, false, true, true, false, true, false, true, false, true};
    boolean aeolian[] = new boolean[]{true, false, true, true, false, true, false, true, true, false, true, false};
    boolean phrygian[] = new boolean[]{true, true, false, true, false, true, false, true, true, false, true, false};
    boolean lidian[] = new boolean[]{true, false, true, false, true, false, true, true, false, true, false, true};
    boolean mixolydian[] = new boolean[]{true, false, true, false, true, true, false, true, false, true, true, false};
    boolean locrian[] = new boolean[]{true, true, false, true, false, true, true, false, true, false, true, false};
    boolean dorian[] = new boolean[]{true, false, true, true, false, true, false, true, false, true, true, false};
    boolean pentatonic[] = new boolean[]{true, false, true, false, true, false, false, true, false, true, false, false};
    boolean pentatonicBlues[] = new boolean[]{true, false, false, true, false, true, true, true, false, false, true, false};
    boolean minorHarmonic[] = new boolean[]{true, false, true, true, false, true, false, true, true, false, false, true};
    boolean minorMelodic[] = new boolean[]{true, false, true, true, false, true, false, true, false, true, false, true};
    /**
     * Row numMode - 1 is used, so numMode 1 picks lidian and numMode 11 picks minorMelodic.
     * numMode 0 means no scale and reads no row.
     */
    boolean[][] masTonality = new boolean[][]{lidian, ionian, mixolydian, phrygian, aeolian, dorian, locrian, pentatonic, pentatonicBlues, minorHarmonic, minorMelodic};

    private ShareCurrentSettings shareCurrentSettings;

    /**
     * As a field initializer it exists before the constructor runs init, which attaches it.
     * Returning true keeps the root receiving the rest of each gesture.
     */
    public View.OnTouchListener otl = (v, event) -> {
        int maskedAction = event.getActionMasked();
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                setXY(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases every held key, as a last finger lifted outside.
                upKey = -2;
                setXY(event);
                break;
        }
        return true;
    };

    /**
     * touchedKeys holds keys under pointers in this event and heldKeys holds keys currently
     * sounding. upKey is -1 for none, -2 to release all, or the index of the released key.
     */
    ArrayList<Integer> touchedKeys = new ArrayList<>();
    int numMode;
    int upKey = -1;
    ArrayList<Integer> heldKeys = new ArrayList<>();
    /**
     * Tonic as a semitone. It is subtracted from each key's semitone to find that key's position
     * in the scale row.
     */
    int numTonality = 0;

    private void init() {
        // Indexes 0 to 4 hold the black keys and 5 to 11 the white keys. Both the i < 5 image
        // choice and noteNumberCorrection depend on this order.
        masKey = new ImageView[12];
        masKey[0] = rootConstraint.findViewById(R.id.bk0);
        masKey[1] = rootConstraint.findViewById(R.id.bk1);
        masKey[2] = rootConstraint.findViewById(R.id.bk2);
        masKey[3] = rootConstraint.findViewById(R.id.bk3);
        masKey[4] = rootConstraint.findViewById(R.id.bk4);
        masKey[5] = rootConstraint.findViewById(R.id.wk0);
        masKey[6] = rootConstraint.findViewById(R.id.wk1);
        masKey[7] = rootConstraint.findViewById(R.id.wk2);
        masKey[8] = rootConstraint.findViewById(R.id.wk3);
        masKey[9] = rootConstraint.findViewById(R.id.wk4);
        masKey[10] = rootConstraint.findViewById(R.id.wk5);
        masKey[11] = rootConstraint.findViewById(R.id.wk6);
        shareCurrentSettings = ShareCurrentSettings.getInstance();
        // One listener on the root, not one per key, sees every pointer, so a finger can slide
        // from key to key within one gesture.
        rootConstraint.setOnTouchListener(otl);
    }


    /**
     * Stores the tonic and redraws locks and enabled states for the current mode.
     */
    public void setTone(int i) {
        if (numTonality == -1) {
            shareCurrentSettings.getTone(context);
        }
        numTonality = i;
        blockPianoKey();
    }

    public void setMode(int i) {
        numMode = i;
        blockPianoKey();
    }

    private void setXY(MotionEvent event) {
        int numberPointer = event.getPointerCount();

        // Pointer down and pointer up are compared through getActionMasked, because getAction also
        // carries the pointer index for them. Down and move rebuild touchedKeys from every pointer
        // still on screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touchedKeys.clear();
            for (int i = 0; i < numberPointer; i++) {
                for (int j = 0; j < masKey.length; j++) {
                    if (masKey[j] != null) {
                        // The bounds are strict, so a point exactly on a key edge misses. Black
                        // keys, indexes 0 to 4, are tested first, so where a black key lies over a
                        // white key the black key wins. The break keeps one key per pointer.
                        if (event.getX(i) > masKey[j].getLeft()
                                && event.getX(i) < masKey[j].getRight()
                                && event.getY(i) > masKey[j].getTop()
                                && event.getY(i) < masKey[j].getBottom()) {
                            touchedKeys.add(j);
                            break;
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Only the pointer being lifted is tested; getActionIndex gives its index in this
            // event.
            int pointerIndex = event.getActionIndex();
            for (int i = 0; i < masKey.length; i++) {
                if (masKey[i] != null) {
                    if (event.getX(pointerIndex) > masKey[i].getLeft()
                            && event.getX(pointerIndex) < masKey[i].getRight()
                            && event.getY(pointerIndex) > masKey[i].getTop()
                            && event.getY(pointerIndex) < masKey[i].getBottom()) {
                        // For ACTION_UP, a miss on key i sets upKey to -2 below and a later hit
                        // overwrites it, so the last pointer ends up with the hit key's index or
                        // -2. A pointer-up outside every key leaves upKey at -1.
                        upKey = i;
                        break;
                    }
                }
                // -2: last pointer lifted outside any key, release everything
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upKey = -2;
                }
            }
        }

        // touchedKeys is non-empty only after a down or move with at least one pointer on a key. A
        // move with every pointer off the keys skips this block, so held keys keep sounding until
        // a pointer lifts.
        if (touchedKeys.size() > 0) {
            if (heldKeys.size() > 0) {
                // releasedKeys collects held keys no longer under any pointer; those are ended and
                // dropped from heldKeys.
                ArrayList<Integer> releasedKeys = new ArrayList(heldKeys);
                for (int i = 0; i < releasedKeys.size(); i++) {
                    for (int j = 0; j < touchedKeys.size(); j++) {
                        if (releasedKeys.get(i).equals(touchedKeys.get(j))) {
                            releasedKeys.remove(i);
                            // Stepping i back after a removal keeps the element that slid into
                            // slot i from being skipped.
                            i--;
                            break;
                        }
                    }
                }
                if (releasedKeys.size() > 0) {
                    for (int i = 0; i < releasedKeys.size(); i++) {
                        setImage(releasedKeys.get(i), false);
                        for (int j = 0; j < heldKeys.size(); j++) {
                            if (heldKeys.get(j).equals(releasedKeys.get(i))) {
                                heldKeys.remove(j);
                                break;
                            }
                        }
                    }
                }
                releasedKeys.clear();
                // touchedKeys is reduced to keys newly hit, which are started and added to
                // heldKeys.
                for (int i = 0; i < touchedKeys.size(); i++) {
                    for (int j = 0; j < heldKeys.size(); j++) {
                        if (touchedKeys.get(i).equals(heldKeys.get(j))) {
                            touchedKeys.remove(i);
                            i--;
                            break;
                        }
                    }
                }
                if (touchedKeys.size() > 0) {
                    for (int i = 0; i < touchedKeys.size(); i++) {
                        setImage(touchedKeys.get(i), true);
                        heldKeys.add(touchedKeys.get(i));
                    }
                }
                touchedKeys.clear();
            } else {
                // Nothing was held, so every touched key is new. Example: two fingers land on keys
                // 5 and 7, heldKeys becomes [5, 7], and didStartNote receives 0 and 4.
                heldKeys = new ArrayList(touchedKeys);
                touchedKeys.clear();
                for (int i = 0; i < heldKeys.size(); i++) {
                    setImage(heldKeys.get(i), true);
                }
            }
        }

        // Example: heldKeys is [5, 7] and the finger on key 7 lifts with a pointer-up. Key 7 ends
        // and is removed, then key 5 ends in the block below, and the next move starts key 5 again
        // through the empty-heldKeys branch.
        if (upKey > -1) {
            setImage(upKey, false);
            for (int i = 0; i < heldKeys.size(); i++) {
                if (heldKeys.get(i) == upKey) {
                    heldKeys.remove(i);
                    break;
                }
            }

            // touchedKeys is always empty here because it was cleared above. Every remaining held
            // key therefore ends too, and keys still under a finger start again on the next move.
            if (heldKeys.size() > 0) {
                ArrayList<Integer> releasedKeys = new ArrayList(heldKeys);
                for (int i = 0; i < releasedKeys.size(); i++) {
                    for (int j = 0; j < touchedKeys.size(); j++) {
                        if (releasedKeys.get(i).equals(touchedKeys.get(j))) {
                            releasedKeys.remove(i);
                            i--;
                            break;
                        }
                    }
                }
                if (releasedKeys.size() > 0) {
                    for (int i = 0; i < releasedKeys.size(); i++) {
                        setImage(releasedKeys.get(i), false);
                        for (int j = 0; j < heldKeys.size(); j++) {
                            if (heldKeys.get(j).equals(releasedKeys.get(i))) {
                                heldKeys.remove(j);
                                break;
                            }
                        }
                    }
                }
                releasedKeys.clear();
            }
            // Reset so the next event starts with no pending release.
            upKey = -1;
        }
        // -2 comes from a last pointer lifted off the keys or from a cancel; every held key ends.
        if (upKey == -2) {
            for (int i = 0; i < heldKeys.size(); i++) {
                setImage(heldKeys.get(i), false);
            }
            heldKeys.clear();
            upKey = -1;
        }
    }

    /**
     * Enables every key and gives it its inactive image, black for indexes below 5. blockPianoKey
     * starts from this state before it locks anything.
     */
    public void clearAllBlockPianoKeyAndImage() {
        for (int i = 0; i < masKey.length; i++) {
            masKey[i].setEnabled(true);
            if (i < 5) {
                masKey[i].setImageResource(R.drawable.ic_inactive_black);
            } else {
                masKey[i].setImageResource(R.drawable.ic_inactive_white);
            }
        }
    }

    /**
     * checkImage true starts the note and shows the active image. False ends it and shows the
     * inactive image or, for an out-of-scale key, the lock image again.
     */
    private void setImage(int note, boolean checkImage) {
        if (note >= 0) {
            // A key disabled by blockPianoKey while the switch is on neither sounds nor changes
            // image.
            if (masKey[note].isEnabled()) {
                int correctedNote = noteNumberCorrection(note);
                if (checkImage) {
                    pianoDelegate.didStartNote(correctedNote);
                    if (note < 5) {
                        masKey[note].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_active_black));
                    } else {
                        masKey[note].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_active_white));
                    }
                } else {
                    pianoDelegate.didEndNote(correctedNote);
                    // Example: numTonality 2 and note 5 (semitone 0) give q = -2, wrapped to 10.
                    // For numTonality 0 to 11, q always lands in 0 to 11.
                    int q = noteNumberCorrection(note) - numTonality;
                    if (q < 0) {
                        q += masKey.length;
                    }
                    // With numMode 0 there is no scale, so every key returns to inactive.
                    // Otherwise an out-of-scale key goes back to its lock image instead of looking
                    // playable.
                    if (numMode == 0 || masTonality[numMode - 1][q]) {
                        if (note < 5) {
                            masKey[note].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_inactive_black));
                        } else {
                            masKey[note].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_inactive_white));
                        }
                    } else {
                        if (note < 5) {
                            masKey[note].setImageResource(R.drawable.ic_lock_black);
                        } else {
                            masKey[note].setImageResource(R.drawable.ic_lock_white);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from all keys enabled and inactive, then locks each key whose semitone is outside the
     * selected scale.
     */
    private void blockPianoKey() {
        clearAllBlockPianoKeyAndImage();
        boolean b = shareCurrentSettings.getSwitch(context);
        if (numMode != 0) {
            for (int i = 0; i < masKey.length; i++) {
                int q = noteNumberCorrection(i) - numTonality;
                if (q < 0) {
                    q += masKey.length;
                }
                // Example: numMode 2 selects ionian. With numTonality 0, key 0 is semitone 1,
                // ionian[1] is false, so key 0 gets the black lock image.
                if (!masTonality[numMode - 1][q]) {
                    if (i < 5) {
                        masKey[i].setImageResource(R.drawable.ic_lock_black);
                    } else {
                        masKey[i].setImageResource(R.drawable.ic_lock_white);
                    }
                    // With the switch off, the key shows the lock image but stays playable.
                    if (b) {
                        masKey[i].setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Re-applies the switch setting after it changes. On, it redraws locks and disables
     * out-of-scale keys; off, it only re-enables keys.
     */
    public void testPostClickSwitch() {
        if (shareCurrentSettings.getSwitch(context)) {
            blockPianoKey();
        } else {
            clearAllBlockPianoKey();
        }
    }

    /**
     * Re-enables keys without changing their images, so lock images stay drawn while those keys
     * play.
     */
    private void clearAllBlockPianoKey() {
        for (ImageView value : masKey) {
            value.setEnabled(true);
        }
    }

    // Maps a key view index (black keys first, then white) to its semitone within the octave
    private int noteNumberCorrection(int note) {
        switch (note) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 6;
            case 3:
                return 8;
            case 4:
                return 10;
            case 5:
                return 0;
            case 6:
                return 2;
            case 7:
                return 4;
            case 8:
                return 5;
            case 9:
                return 7;
            case 10:
                return 9;
            case 11:
                return 11;
            default:
                return -1;
        }
    }
}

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

/**
 * Maps multi-touch on the root layout to 24 piano keys, reports note starts and ends to the
 * delegate, and marks or disables keys outside the selected scale. Key indices 0..9 are the black
 * keys and 10..23 the white keys, and every "index < 10" test below relies on that split.
 */
public class ProcessingVeryBigPianoClick {

    public interface PianoDelegate {
        /**
         * number is the semitone from noteNumberCorrection (0..23), not the key index; for example
         * white key index 11 reports 2.
         */
        void didStartNote(int number);
        void didEndNote(int number);
    }

    // Khai bao mang 
    // 24 nut piano
    ImageView[] masKey;
    // che do (0 = khong khoa, 1..11 = thang am trong masTonality)
    int numMode;
    // dich chuyen lan am
    int numTonality;

    Context context;
    ConstraintLayout rootConstraint;
    PianoDelegate pianoDelegate;

    private ShareCurrentSettings shareCurrentSettings;

    /**
     * Each scale has 24 entries indexed by semitone distance above the tonality, and true means
     * the note belongs to the scale.
     */
    boolean [] ionian = {true, false, true, false, true, true, false,
            true, false, true, false, true,
            true, false, true, false, true, true, false,
            true, false, true, false, true};

    boolean [] aeolian = {true, false, true, true, false, true, false,
            true, true, false, true, false,
            true, false, true, true, false, true, false,
            true, true, false, true, false};

    boolean [] phrygian = {true, true, false, true, false, true, false,
            true, true, false, true, false,
            true, true, false, true, false, true, false,
            true, true, false, true, false};

    boolean [] lidian = {true, false, true, false, true, false, true,
            true, false, true, false, true,
            true, false, true, false, true, false, true,
            true, false, true, false, true};

    boolean [] mixolydian = {true, false, true, false, true, true, false,
            true, false, true, true, false,
            true, false, true, false, true, true, false,
            true, false, true, true, false};

    boolean [] locrian = {true, true, false, true, false, true, true,
            false, true, false, true, false,
            true, true, false, true, false, true, true,
            false, true, false, true, false};

    boolean [] dorian = {true, false, true, true, false, true, false,
            true, false, true, true, false,
            true, false, true, true, false, true, false,
            true, false, true, true, false};

    boolean[] pentatonic = {true, false, true, false, true, false, false,
            true, false, true, false, false,
            true, false, true, false, true, false, false,
            true, false, true, false, false};

    boolean[] pentatonicBlues = {true, false, false, true, false, true, true,
            true, false, false, true, false,
            true, false, false, true, false, true, true,
            true, false, false, true, false};

    boolean[] minorHarmonic = {true, false, true, true, false, true, false,
            true, true, false, false, true,
            true, false, true, true, false, true, false,
            true, true, false, false, true};

    boolean[] minorMelodic = {true, false, true, true, false, true, false,
            true, false, true, false, true,
            true, false, true, true, false, true, false,
            true, false, true, false, true};


    /**
     * The order here defines numMode: 1 selects lidian, 2 ionian, up to 11 for minorMelodic, so
     * reordering changes what setMode values mean. The scale arrays must stay declared above this
     * field, since field initializers run in textual order.
     */
    boolean [][] masTonality =  {lidian, ionian, mixolydian, phrygian,
            aeolian, dorian, locrian, pentatonic,
            pentatonicBlues, minorHarmonic, minorMelodic};

    // day la su kien cham tren man hinh
    public View.OnTouchListener otl = (v, event) -> {
        // All handled actions share setXY, which tells them apart itself; ACTION_CANCEL releases
        // every held key, and any other action is ignored.
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                setXY(event);
                break;
            case MotionEvent.ACTION_UP:
                setXY(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setXY(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setXY(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                setXY(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                upKey = -2;
                setXY(event);
                break;

        }
        // Returning true consumes the gesture so later MOVE and UP events keep arriving at this
        // listener.
        return true;
    };

    // mang chua so thu tu phim tinh toan
    ArrayList<Integer> touchedKeys = new ArrayList<>();
    // not up: 0 1 2 (>=0)
    // -1: not phai not up
    // -2: ngon tay cuoi nhac len ngoai phim
    int upKey = -1;
    // ds phim dang duoc cham
    ArrayList<Integer> heldKeys = new ArrayList<>();
    public ProcessingVeryBigPianoClick(Context context, ConstraintLayout root, PianoDelegate pianoDelegate) {
        this.context = context;
        rootConstraint = root;
        this.pianoDelegate = pianoDelegate;
        init();
    }

    private void init () {
        masKey = new ImageView[24];

        // 24 nút key
        // key đen
        masKey[0] = rootConstraint.findViewById(R.id.bk0);
        masKey[1] = rootConstraint.findViewById(R.id.bk1);
        masKey[2] = rootConstraint.findViewById(R.id.bk2);
        masKey[3] = rootConstraint.findViewById(R.id.bk3);
        masKey[4] = rootConstraint.findViewById(R.id.bk4);
        masKey[5] = rootConstraint.findViewById(R.id.bk5);
        masKey[6] = rootConstraint.findViewById(R.id.bk6);
        masKey[7] = rootConstraint.findViewById(R.id.bk7);
        masKey[8] = rootConstraint.findViewById(R.id.bk8);
        masKey[9] = rootConstraint.findViewById(R.id.bk9);
        // key trắng
        masKey[10] = rootConstraint.findViewById(R.id.wk0);
        masKey[11] = rootConstraint.findViewById(R.id.wk1);
        masKey[12] = rootConstraint.findViewById(R.id.wk2);
        masKey[13] = rootConstraint.findViewById(R.id.wk3);
        masKey[14] = rootConstraint.findViewById(R.id.wk4);
        masKey[15] = rootConstraint.findViewById(R.id.wk5);
        masKey[16] = rootConstraint.findViewById(R.id.wk6);
        masKey[17] = rootConstraint.findViewById(R.id.wk7);
        masKey[18] = rootConstraint.findViewById(R.id.wk8);
        masKey[19] = rootConstraint.findViewById(R.id.wk9);
        masKey[20] = rootConstraint.findViewById(R.id.wk10);
        masKey[21] = rootConstraint.findViewById(R.id.wk11);
        masKey[22] = rootConstraint.findViewById(R.id.wk12);
        masKey[23] = rootConstraint.findViewById(R.id.wk13);

        // khai báo toàn cục
        shareCurrentSettings = ShareCurrentSettings.getInstance();

        // Key bounds from getLeft/getTop are relative to their parent while event coordinates are
        // relative to the root, so the hit tests in setXY only line up while the keys are direct
        // children of rootConstraint.
        rootConstraint.setOnTouchListener(otl);

    }


    // dich chuyen lan am
    public void setTone(int numTone) {
        if(numTonality == -1) {
            shareCurrentSettings.getTone(context);
        }
        // lan am moi dc nhan
        numTonality = numTone;

        // clear tat ca hinh anh nhay phim
        // nut piano bi khoa
        blockPianoKey();
    }


    /**
     * Changing mode or tone rebuilds all key images and locks through blockPianoKey; 0 turns scale
     * marking off, 1..11 pick a row of masTonality.
     */
    public void setMode(int numMo) {
        // che do moi
        this.numMode = numMo;
        // clear tat ca hinh anh nhay phim
        // nut piano bi khoa
        blockPianoKey();
    }

    // NHAN GIA TRI TU ONTOUCHLISTENER
    private void setXY(MotionEvent event) {
        // slogan: D down , U up, P pointer, M move

        // tra ve so luong dem
        int pointerCount = event.getPointerCount();
        // phai D || P || M
        if (event.getAction() == MotionEvent.ACTION_DOWN  ||
                event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {

            // Clear danh sach cu
            touchedKeys.clear();
            // DOWN, POINTER_DOWN and MOVE rebuild touchedKeys from every pointer, so it holds the
            // keys touched right now, one entry per finger that is on a key; fingers between keys
            // add nothing.
            for (int i = 0; i < pointerCount; i++) {
                // Duyệt qua tất cả 24 phim đàn
                for (int j = 0; j < masKey.length; j++) {
                    // Kiểm tra nếu ngón tay nằm trong vùng của Tasto j
                    if (event.getX(i) > masKey[j].getLeft() &&
                            event.getX(i) < masKey[j].getRight() &&
                            event.getY(i) > masKey[j].getTop() &&
                            event.getY(i) < masKey[j].getBottom()) {
                        // Thêm chỉ số Tasto vào mảng kết quả
                        touchedKeys.add(j);
                        // One key per finger. Black keys (0..9) are tested before white ones, so
                        // where a black key overlaps a white key the black key wins. Touches
                        // exactly on an edge hit nothing because the comparisons are strict.
                        break;
                    }
                }
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // chi so hien hanh
            int pointerIndex = event.getActionIndex();
            // Only the pointer that is leaving is tested.
            for (int j = 0; j < masKey.length; j++) {
                // Kiem tra toa do
                if (event.getX(pointerIndex) > masKey[j].getLeft()
                        && event.getX(pointerIndex) < masKey[j].getRight()
                        && event.getY(pointerIndex) > masKey[j].getTop()
                        && event.getY(pointerIndex) < masKey[j].getBottom()) {
                    // luu phim duoc nhac len
                    upKey = j;
                    break;
                }
                // khong thuoc vi tri pianoKey nao
                else {
                    // Reached for each key that misses before a hit; a later hit overwrites -2, so
                    // upKey stays -2 only when the last finger lifts outside every key. A
                    // POINTER_UP outside the keys leaves upKey at -1 and changes nothing.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        upKey = -2;
                    }
                }
            }
        }
        // danh sach tap hop phim dang ngon tay cham vao
        // touchedKeys la ds moi cham (tasto)
        if(touchedKeys.size()>0) {
        // kiem tra neu trong ds hien hanh (da luu) co mang thi loc
            if(heldKeys.size()>0) {
                // bo cac nut van con cham trong touchedKeys
                ArrayList<Integer> releasedKeys = new ArrayList<Integer>(heldKeys);
                // Diff against heldKeys: keys held but no longer touched are released, then touched
                // keys not yet held are started and added. If no finger is on any key, touchedKeys
                // is empty and this block is skipped, so held keys stay held until a finger lifts.
                for (int i = 0; i < releasedKeys.size(); i++) {
                    for (int j = 0; j < touchedKeys.size(); j++) {
                        if (releasedKeys.get(i).equals(touchedKeys.get(j))) {
                            // remove(int) removes by position, and i-- keeps the next element from
                            // being skipped. equals is used because the lists hold Integer
                            // objects.
                            releasedKeys.remove(i);
                            i--;
                            break;
                        }
                    }
                }
                // nha cac nut da ngung bam
                if(releasedKeys.size()>0) {
                    for (int i = 0; i < releasedKeys.size(); i++) {
                        setImage(releasedKeys.get(i), false);
                        for (int j = 0; j < heldKeys.size(); j++) {
                            if(heldKeys.get(j).equals(releasedKeys.get(i))) {
                                // loai bo trong mang tong quat
                                heldKeys.remove(j);
                                break;
                            }
                        }
                    }
                }
                releasedKeys.clear();
            //D&P,D&M,P&M loc ds
                for (int i = 0; i < touchedKeys.size(); i++) {
                    for (int j = 0; j < heldKeys.size(); j++) {
                        if(touchedKeys.get(i).equals(heldKeys.get(j))) {
                            touchedKeys.remove(i);
                            i--;
                            break;
                        }
                    }
                }
                // nhay nut day dang ngon tay cham
                if(touchedKeys.size()>0) {
                    // Two fingers on the same new key leave it in touchedKeys twice, so it is
                    // started and added to heldKeys twice.
                    for (int i = 0; i < touchedKeys.size(); i++) {
                        // truyen gia tri chi so
                        setImage(touchedKeys.get(i),true);
                        // lien tuc cap nhat mang va update
                        heldKeys.add(touchedKeys.get(i));
                    }
                }
                touchedKeys.clear();
            }
            // neu (ds hien hanh chua co)
            else {
                // sao chep ds moi cham
                heldKeys = new ArrayList<Integer>(touchedKeys);
                // la mang tam nen phai clear
                touchedKeys.clear();
                // With nothing held yet, every touched key is new, so all of them start.
                for(int i = 0; i < heldKeys.size(); i++) {
                    setImage(heldKeys.get(i),true);
                }
            }
        }
        // NGON TAY DANG NHAC LEN (UP)
        // neu gia tri key up khac -1 thi bien nay chac chan nhay
        if (upKey > -1) {
            // setImage ignores disabled keys, so lifting from a locked key sends nothing.
            setImage(upKey, false);
            // loc bo (trong ds hien co) key up
            for (int i = 0; i < heldKeys.size(); i++) {
                if (heldKeys.get(i) == upKey) {
                    heldKeys.remove(i);
                    break;
                }
            }
            // touchedKeys is always empty here, because both branches above clear it and the UP
            // branch never fills it, so every other key still in heldKeys is released as well. The
            // next MOVE from the remaining fingers starts them again.
            if (heldKeys.size() > 0) {
                // Tạo một mảng mới
                ArrayList<Integer> releasedKeys = new ArrayList<>(heldKeys);

                // Kiểm tra nếu có phím trong releasedKeys cũng nằm trong touchedKeys
                for (int i = 0; i < releasedKeys.size(); i++) {
                    for (int j = 0; j < touchedKeys.size(); j++) {
                        if (releasedKeys.get(i).equals(touchedKeys.get(j))) {
                            releasedKeys.remove(i);
                            // clear
                            i--;
                            break;
                        }
                    }
                }
                // NHA NUT CON SOT
                if (releasedKeys.size() > 0) {
                    for (int i = 0; i < releasedKeys.size(); i++) {
                        // lan luot tung con sot
                        setImage(releasedKeys.get(i), false);

                        for (int j = 0; j < heldKeys.size(); j++) {
                            // dung con sot
                            if (heldKeys.get(j).equals(releasedKeys.get(i))) {
                                // clear
                                heldKeys.remove(j);
                                break;
                            }
                        }
                    }
                }
                // clear mang
                releasedKeys.clear();

            }
            // reset de phuc vu cho key up khac
            upKey = -1;

        }
        // reset
        if (upKey == -2) {
            // The last finger lifted outside every key, so all held keys are released and the held
            // set starts empty for the next gesture.
            for (int i = 0; i < heldKeys.size(); i++) {
                setImage(heldKeys.get(i), false);
            }
            heldKeys.clear();
            upKey = -1;
        }
    }

    // khoi tao
    public void clearAllBlockPianoKeyAndImage() {

        // Re-enables every key and restores the plain image; blockPianoKey then draws the locks
        // again.
        for (int i = 0; i < masKey.length
        ; i++) {
            masKey[i].setEnabled(true);
            if (i < 10) {
                // set anh cho key den
                masKey[i].setImageResource(R.drawable.ic_inactive_black);

            } else {
                // set anh cho key trang
                masKey[i].setImageResource(R.drawable.ic_inactive_white);
            }

        }
    }
    /**
     * Key index to semitone across two octaves, counted from the leftmost white key wk0 = 0. Black
     * keys sit on 1, 3, 6, 8, 10 and the same plus 12. Anything outside 0..23 gives -1.
     */
    private int noteNumberCorrection(int i) {
        // chuyen chi so phim sang so not
        switch (i) {
            case 0: return 1;
            case 1: return 3;
            case 2: return 6;
            case 3: return 8;
            case 4: return 10;
            case 5: return 13;
            case 6: return 15;
            case 7: return 18;
            case 8: return 20;
            case 9: return 22;

            // key trang
            case 10: return 0;
            case 11: return 2;
            case 12: return 4;
            case 13: return 5;
            case 14: return 7;
            case 15: return 9;
            case 16: return 11;
            case 17: return 12;
            case 18: return 14;
            case 19: return 16;
            case 20: return 17;
            case 21: return 19;
            case 22: return 21;
            case 23: return 23;
        }
        return -1;
    }


    // bat dau phat + set anh key piano
    private void setImage(int index, boolean down){
        // Negative indices are the upKey markers -1 and -2 and are ignored. Disabled keys neither
        // sound nor change image.
        if (index >= 0) {
            // neu trang thai key piano enabled true
            if (masKey[index].isEnabled()) {
                // lay xac vi tri hien hanh tuong ung
                int posPatt = noteNumberCorrection(index);
                // neu la down
                if (down) {
                    // chay nut can phat am
                    pianoDelegate.didStartNote(posPatt);
                    // day la phim den
                    if (index < 10) {
                        // set anh key den + bao ngon tay
                        masKey[index].setImageDrawable(ContextCompat.getDrawable(
                                context, R.drawable.ic_active_black));
                    }
                    // phim trang
                    else {
                        masKey[index].setImageDrawable(ContextCompat.getDrawable(
                                context, R.drawable.ic_active_white));
                    }
                }
                // neu la up
                else {
                    // didEndNote is sent before the scale check, so an off-scale key that was
                    // played still ends its note.
                    pianoDelegate.didEndNote(posPatt);

                    // lan am va che do
                    // +24 de giu ton >= 0
                    int getTall = (noteNumberCorrection(index) - numTonality);
                    // Wraps into 0..23 as long as numTonality is in 0..23; e.g. note 2 with
                    // numTonality 5 gives -3, then 21.
                    if (getTall < 0) {
                        getTall = getTall + masKey.length;
                    }
                    // khi dang o che do
                    if (numMode != 0) {
                        // co ton dung ko
                        if (masTonality[numMode - 1][getTall] == false) {
                            // An off-scale key returns to its lock image rather than the plain
                            // one, matching what blockPianoKey drew.
                            if (index < 10) {
                                // giu lai nut lock (nut key den co ton sai)
                                masKey[index].setImageResource(R.drawable.ic_lock_black);
                            } else {
                                // giu lai nut lock (nut key trang co ton sai)
                                masKey[index].setImageResource(R.drawable.ic_lock_white);
                            }
                            return;
                        }
                    }
                    // lan am va che do khong con ton sai
                    if (index < 10) {
                        // key den khong bao ngon tay nua
                        masKey[index].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_inactive_black));
                    }
                    // phim trang khong bao ngon tay nua
                    else {
                        masKey[index].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_inactive_white));
                    }
                }

            }
        }
    }
    // khoa cac nut khong thuoc thang am theo lan am & che do
    private void blockPianoKey() {
        // khoi tao
        clearAllBlockPianoKeyAndImage();
        // trang thai khoa nut
        boolean Switch = shareCurrentSettings.getSwitch(context);
        // if che do khac khong
        if (numMode != 0) {
            // duyet all key
            for (int index = 0; index < masKey.length; index++) {
                // Same wrap as in setImage: note 0 with numTonality 3 gives -3, then 21, the index
                // into the scale row.
                int getTall = (noteNumberCorrection(index) - numTonality);
                if (getTall < 0) {
                    // cong them 24 de giu ton >= 0
                    getTall = getTall + masKey.length;
                }
                // lan am dung ko?
                if (masTonality[numMode - 1][getTall] == false) {
                    // lan am sai
                    if (index < 10) {
                        // mark sai o cac phim den
                        masKey[index].setImageResource(R.drawable.ic_lock_black);
                    } else {
                        // mark sai o cac phim trang
                        masKey[index].setImageResource(R.drawable.ic_lock_white);
                    }
                    // bat nut khoa
                    if (Switch) {
                        // With the switch off, off-scale keys still show the lock image but stay
                        // playable; only with the switch on are they disabled.
                        masKey[index].setEnabled(false);
                    }

                }
            }
        }
    }

    // cap nhat khoa phim khi nhan cong tac
    public void testPostClickSwitch() {
        // neu cong tac dang bat
        if (shareCurrentSettings.getSwitch(context)) {
            // khoa key piano theo lan am
            blockPianoKey();
        }
        // neu cong tac dang tat
        else {
            // mo khoa tat ca phim
            clearAllBlockPianoKey();
        }
    }


    /**
     * Only re-enables keys; lock images drawn by blockPianoKey stay as they are.
     */
    private void clearAllBlockPianoKey() {
        for (ImageView ImageView_PianoKey : masKey) {
            ImageView_PianoKey.setEnabled(true);
        }
    }
}

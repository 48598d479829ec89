/*
 * Drives a vertical RecyclerView that works as a wheel picker for the key tone from C to B, with
 * the label textTone marking the selection row. A posted alignment first computes a selection band
 * and scrolls the saved tone onto the label. After that, every scroll runs entryIntoToTheRegion,
 * which picks the item lying fully inside the band, shows it, persists it and reports its position
 * through setTextTone. It also snaps the list back at C and B and when only stubs fill the band,
 * while testswipe flags the ends for the recycler.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.MyView.NoScrollRecyclerView;
import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import java.util.ArrayList;
import java.util.List;

public class ToneKeySection {
    Context context;
    ImageView icoTone;
    ConstraintLayout rootC;
    ImageButton btnTone;
    NoScrollRecyclerView recycler;
    View viewFon;
    TextView textTone;
    ToneKeyDelegat toneKeyDelegat;
    int textTop = 0, textBottom = 0; //координаты по y где видно текст Tone
    /**
     * Starts at -1, outside 0..11, so the first selection always reaches the delegate.
     */
    int currentTone = -1;

    List<String> data;
    MSizeAdapter mAdapter;
    ShareCurrentSettings shareCurrentSettings;
    /**
     * Registered on the recycler in processingRecycler; it is called with a swipe direction.
     */
    NoScrollRecyclerView.RecDelegat recDelegat = this::testswipe;

    /**
     * Receives the tone position: the index in data minus the three leading stubs, so C is 0 and B
     * is 11.
     */
    public interface ToneKeyDelegat {
        void didToneKey(int value);
    }
    @SuppressLint("ClickableViewAccessibility")
    public ToneKeySection(Context context, ConstraintLayout rootC, ToneKeyDelegat toneKeyDelegat){
        this.context = context;
        this.rootC = rootC;
        this.toneKeyDelegat = toneKeyDelegat;
        init();
        fillingDataList();
        processingRecycler();
    }

    private void init(){
        shareCurrentSettings =  ShareCurrentSettings.getInstance();
        btnTone = rootC.findViewById(R.id.btnMSize);
        recycler = rootC.findViewById(R.id.recycler);
        viewFon = rootC.findViewById(R.id.viewFon);
        icoTone = rootC.findViewById(R.id.icoTone);
        textTone = rootC.findViewById(R.id.textTone);
        data = new ArrayList<>();
        // All touches on the background are consumed; lifting the finger clicks the tone button of
        // MainActivity's menuLine2Section.
        viewFon.setOnTouchListener((v,event)->{
            if(event.getAction() == MotionEvent.ACTION_UP) ((MainActivity)context).menuLine2Section.btnTone.callOnClick();
            return true;
        });

    }

    private void fillingDataList(){
        data.add(""); //stub; 
        data.add(""); //stub; 
        data.add(""); //stub; 

        // The twelve tones sit at indices 3..14; setTextTone subtracts 3 to turn an index into a
        // position from 0 to 11.
        data.add("C"); //0
        data.add("C#");
        data.add("D");
        data.add("D#");
        data.add("E");
        data.add("F");
        data.add("F#");
        data.add("G");
        data.add("G#");
        data.add("A");
        data.add("A#");
        data.add("B");


        // Twelve trailing stubs let B scroll up to the label row.
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
        data.add(""); //stub
    }

    private void processingRecycler(){
        recycler.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MSizeAdapter(context,data,0,false);
        recycler.setAdapter(mAdapter);
        recycler.setRecDelegat(recDelegat);

        // Posted so that it runs after the first layout, when the children exist.
        recycler.post(this::initialSettingRecycler);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                entryIntoToTheRegion();

            }
        });


    }

    private void initialSettingRecycler(){

        View v0;
        // Retries every 100 ms on the main thread until at least four rows are laid out.
        if(recycler.getChildAt(3) != null){
            v0 = recycler.getChildAt(3);
        }else {
            new Handler(Looper.getMainLooper()).postDelayed(this::initialSettingRecycler,100);
            return;
        }

        int y0 = (int) v0.getY();
        recycler.scrollBy(0, y0);  //первое значение списка поднимается наверх


        //таким образом подбирается значение для оверсрола
        textTop = textTone.getTop();
        textBottom = textTone.getBottom();
        int minHeight = 1;
        int myHeight = textBottom - textTop;
        int itemHeight = recycler.getChildAt(0).getHeight() * 2;
        // The band is widened to two item heights plus one pixel, split evenly: a 40 px label with
        // 30 px items gives 21 extra, 10 above and 11 below.
        int height = itemHeight + minHeight - myHeight;
        int a = height / 2;
        int b = height - a;
        textTop -= a;
        textBottom += b;



        // The start position comes from the saved tone; if no visible child matches it, no
        // alignment happens and topPanel is not set.
        String s = shareCurrentSettings.getTone(context);

        //сохраненный Tone ставится напротив textTone
        int countView = recycler.getChildCount();
        for (int i = 0; i < countView; i++) {
            View v = recycler.getChildAt(i);
            if(((TextView)v.findViewById(R.id.textView)).getText().toString().equals(s)){
                int y = (int) v.getY();
                recycler.scrollBy(0,y - textTone.getTop());
                recycler.topPanel = textTop;
                break;
            }
        }
    }

    private void entryIntoToTheRegion(){
        if(textTop == 0 || textBottom == 0) return; //текст Tone еще не получен
        int countView = recycler.getChildCount();
        for (int i = 0; i < countView; i++) {
            View v = recycler.getChildAt(i);
            if(v == null) continue;
            // Only a child strictly inside the band counts as selected; stubs skip the update but
            // still go through the end checks.
            if(v.getTop() > textTop){
                if(v.getBottom() < textBottom){
                    TextView t = v.findViewById(R.id.textView);
                    String a = t.getText().toString();
                    if(!a.equals("")){
                        // setTextTone must run first, because the mirrored text is read back from
                        // textTone.
                        setTextTone(t.getText().toString());
                    ((MainActivity)context).menuLine2Section.textTone.setText(textTone.getText().toString());
                    shareCurrentSettings.setTone(context,t.getText().toString());
                    }

                    TextView v0 = recycler.getChildAt(0).findViewById(R.id.textView); //первый видимый элемент
                    // C may not move below the label and B may not move above it; either one is
                    // scrolled back into line.
                    if(t.getText().toString().equals("C")){
                        if(v.getTop() >= textTone.getTop()){
                            recycler.scrollBy(0,v.getTop()-textTone.getTop());
                        }
                    }else if(t.getText().toString().equals("B"))
                    {
                        if(v.getTop() <= textTone.getTop()){
                            recycler.scrollBy(0,v.getTop()-textTone.getTop());
                        }
                    }else if(v0.getText().toString().equals("") &&
                            t.getText().toString().equals("")){

                        // When the first visible row and the band row are both empty, the list is
                        // past an end. swipeTop 0 stops the whole method, -1 snaps C back to the
                        // label, and any other value scrolls up by 500 px.
                        if(recycler.swipeTop == 0){
                            return;
                        }
                        if(recycler.swipeTop == -1){

                            TextView x;
                            View vTemp = recycler.getChildAt(0);

                            for (int j = 0; j < countView; j++) {
                                vTemp = recycler.getChildAt(j);
                                x = vTemp.findViewById(R.id.textView);
                                if( x.getText().toString().equals("C") ){
                                    break;
                                }
                            }

                            recycler.scrollBy(0,vTemp.getTop()-textTone.getTop());
                        }else{
                            recycler.scrollBy(0,-500);
                        }
                    }
                }
            }
        }
    }
    /**
     * Shows the full tone name, then maps it to its position; a name not in data gives 0. The
     * delegate hears only changes, which are tracked through currentTone.
     */
    private void setTextTone(String s){
        textTone.setText(s);

        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).equals(s)){
                count = i-3;
                break;
            }
        }
        if(currentTone != count){
            toneKeyDelegat.didToneKey(count);
            currentTone = count;
        }
    }
    /**
     * num 1 while C is shown marks the top end; num -1 while B is shown marks the bottom end.
     */
    private void testswipe(int num) {
        String s = textTone.getText().toString();
        if(num == 1 && s.equals("C")){
            recycler.setScrollTop(true);
        }
        if(num == -1 && s.equals("B")){
            recycler.setScrollBottom(true);
        }

    }


}

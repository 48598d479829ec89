/*
 * Builds a vertical time-signature picker in which the row lying inside a fixed band around the
 * label textSize becomes the chosen size. The constructor must run init, fillingDataList and
 * processingRecycler in that order, because the adapter reads the list that fillingDataList fills.
 * Once layout is done, initialSettingRecycler measures the band and scrolls to the stored size.
 * After that, every scroll event calls entryIntoToTheRegion, which saves the row in the band to
 * ShareCurrentSettings and copies it to the button label owned by MainActivity's menuLine2Section.
 * The recycler's swipe delegate calls testswipe, which sets the recycler's top or bottom flag at
 * either end of the list.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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

public class MSizeSection {
    public MSizeSection(Context context, ConstraintLayout rootC) {
        this.context=context;
        this.rootC=rootC;
        init();
        fillingDataList();
        processingRecycler();
    }

    private void init(){
        shareCurrentSettings= ShareCurrentSettings.getInstance();
        textSize=rootC.findViewById(R.id.textBtnMSize2);
        btnSize=rootC.findViewById(R.id.btnMSize);
        recycler=rootC.findViewById(R.id.recycler);
        viewFon=rootC.findViewById(R.id.viewFon);
        data=new ArrayList<>();
        // Releasing a touch on the background closes the panel by clicking the menu's size button.
        // Returning true consumes every event of the gesture.
        viewFon.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                ((MainActivity)context).menuLine2Section.btnMSize.callOnClick();
            }
            return true;
        });    }

    //—————заполнение размеров

    private void fillingDataList(){
        // Three empty rows come before the eight signatures and twelve come after them, so the end
        // entries can sit in the band. Empty rows are never saved as the size.
        data.add("");
        data.add("");
        data.add("");
        data.add("2/4");
        data.add("3/4");
        data.add("4/4");
        data.add("3/8");
        data.add("4/8");
        data.add("5/8");
        data.add("6/8");
        data.add("7/8");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
    }

    private void processingRecycler(){
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // A text size of 0 keeps the layout's default, and false hides every lock icon.
        MSizeAdapter mSizeAdapter=new MSizeAdapter(context,data,0,false);
        recycler.setAdapter(mSizeAdapter);
        recycler.setRecDelegat(recDelegat);
        // Posting defers the first measurement until the recycler has laid out its children.
        recycler.post(this::initialSettingRecycler);
        // Every scroll, including the corrective scrollBy calls made inside the handler itself,
        // re-runs the band check.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                entryIntoToTheRegion();
            }
        });
    }

    /**
     * Passes each swipe direction reported by the recycler on to testswipe.
     */
    NoScrollRecyclerView.RecDelegat recDelegat= this::testswipe;

    //————————делегат при прокручивании рекла

    View viewFon;
    ImageButton btnSize;
    Context context;
    ConstraintLayout rootC;
    NoScrollRecyclerView recycler;
    List<String> data;
    /**
     * The label's top and bottom define the selection band, and it shows the chosen size with a "Q
     * " prefix.
     */
    TextView textSize;
    ShareCurrentSettings shareCurrentSettings;

    //———————начальные данные границы

    int textTop=0;
    /**
     * These are the band bounds in recycler coordinates. Both stay 0 until initialSettingRecycler
     * measures them, and entryIntoToTheRegion returns early while either is 0.
     */
    int textBottom=0;

    private void initialSettingRecycler(){
        // Child index 3 counts only visible children, and at first layout that is "2/4", after the
        // three empty rows. Until it exists, the method retries every 100 ms on the main thread.
        View item=recycler.getChildAt(3);
        if(item!=null){
            int posY=(int) item.getY();
            // Scrolling by the row's y brings "2/4" to the recycler's top edge.
            recycler.scrollBy(0, posY);
            textTop=textSize.getTop();
            textBottom=textSize.getBottom();
            // The band covers two row heights plus one pixel and is centred on the label. With 50
            // px rows and a 30 px label, heightItem = 2*50+1-30 = 71 and plus = 35, so the band
            // reaches 35 px above and 36 px below the label.
            int heightItem=(2*recycler.getChildAt(0).getHeight())+1-(textBottom-textTop);
            int plus=heightItem/2;
            textTop=textTop-plus;
            textBottom=textBottom+(heightItem-plus);
            // The stored size is searched for among the visible rows only. If it is not found, no
            // second scroll happens and "2/4" stays at the top.
            String tekSize=shareCurrentSettings.getMSize(context);
            int count=recycler.getChildCount();
            for (int i=0; i<count; i++){
                View itemLast=recycler.getChildAt(i);
                TextView text=itemLast.findViewById(R.id.textView);
                if(text.getText().toString().equals(tekSize)){
                    posY=(int)itemLast.getY();
                    // Scrolling by posY minus the label's top lines the matched row's top up with
                    // the label's top.
                    recycler.scrollBy(0, posY-textSize.getTop());
                    recycler.topPanel=textTop;
                    break;
                }
            }
        }else{
            new Handler(Looper.getMainLooper()).postDelayed(this::initialSettingRecycler, 100);
        }
    }

    //—————————при прокрутке пальцем

    private void entryIntoToTheRegion(){
        if(textTop==0 || textBottom==0){return;}//размеры текста на 0 перым
        int countItem=recycler.getChildCount();
        // Only the first child lying wholly inside the band is handled, and every path through it
        // ends the loop with break.
        for (int i=0; i<countItem; i++){
            View item=recycler.getChildAt(i);
            if(item!=null) {
                int firstPos=item.getTop();

                if(firstPos>textTop && item.getBottom()<textBottom){
                    TextView textView=item.findViewById(R.id.textView);
                    // Empty padding rows are not saved, but the end and overscroll checks below
                    // still run for them.
                    if(!textView.getText().toString().equals("")){
                        // Both labels show the prefixed text while the setting keeps the bare
                        // string, so "3/4" is stored as "3/4" and shown as "Q 3/4".
                        String newTextTelo="Q "+textView.getText().toString();
                        textSize.setText(newTextTelo);
                        ((MainActivity)context).menuLine2Section.textBtnMSize.setText(newTextTelo);
                        shareCurrentSettings.setMSize(context,textView.getText().toString());
                    }
                    TextView textViewLast=recycler.getChildAt(0).findViewById(R.id.textView);
                    // "2/4" is pushed up to the label when it sits lower, and "7/8" is pulled down
                    // when it sits higher, so neither end can settle past the label.
                    if(textView.getText().toString().equals("2/4")){
                        if(item.getTop() >= textSize.getTop()) {
                            recycler.scrollBy(0, item.getTop() - textSize.getTop());
                        }
                        break;
                    }
                    if(textView.getText().toString().equals("7/8")){
                        if(item.getTop() <= textSize.getTop()) {
                            recycler.scrollBy(0, item.getTop() - textSize.getTop());
                        }
                        break;
                    }
                    // When both the top visible row and the row in the band are empty, the list
                    // has run past an end. A swipeTop of 0 leaves it there, -1 scrolls "2/4" back
                    // to the label, and any other value scrolls back 400 px.
                    if(textViewLast.getText().toString().equals("") && textView.getText().toString().equals("")){
                        if(recycler.swipeTop==0){
                            //свайпа не было
                            break;
                        }
                        if(recycler.swipeTop==-1){ //up direction
                            View itemLast=recycler.getChildAt(0);
                            // This reuses the outer index i, which is harmless because the outer
                            // loop breaks right after.
                            for( i=0; i<countItem; i++){
                                itemLast=recycler.getChildAt(i);
                                TextView textLast= itemLast.findViewById(R.id.textView);
                                if(textLast.getText().toString().equals("2/4")){
                                    break;
                                }
                            }
                            recycler.scrollBy(0,itemLast.getTop()-textSize.getTop());
                            break;
                        }else{ //down direction
                            recycler.scrollBy(0,-400);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    //———————функция при свайпе

    private void testswipe(int direction){
        // Direction 1 while the label reads "Q 2/4" sets the recycler's top flag. Direction -1
        // while it reads "Q 7/8" sets the bottom flag.
        if( direction== 1 && textSize.getText().toString().equals("Q 2/4")){
            recycler.setScrollTop(true);
        }
        if( direction==-1 && textSize.getText().toString().equals("Q 7/8")){
            recycler.setScrollBottom(true);
        }
    }
}

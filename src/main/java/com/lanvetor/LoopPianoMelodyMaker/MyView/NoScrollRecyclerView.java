/*
 * Reports the vertical direction of each finger move and can refuse moves in one direction before
 * the RecyclerView sees them. setScrollTop allows upward moves and setScrollBottom allows downward
 * ones. A refused move is consumed here and does not reach the RecyclerView.
 */
package com.lanvetor.LoopPianoMelodyMaker.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerView extends RecyclerView {

    RecDelegat recDelegat;
    public void setRecDelegat(RecDelegat recDelegat) { this.recDelegat = recDelegat; }
    public interface RecDelegat {
        void didTestSwipe(int i);
    }

    public boolean scrollTop = true, scrollBottom = true;
    public void setScrollTop(boolean b) { scrollTop = b; }
    public void setScrollBottom(boolean b) { scrollBottom = b; }

    /**
     * Set to 1 after an upward move (Y decreasing) and -1 after a downward one; unchanged when Y
     * stays the same.
     */
    public int swipeTop = 0;
    public int topPanel = 0;

    /**
     * Y of the last event passed on to the RecyclerView. Refused moves leave it unchanged, so
     * later moves are still measured from that point.
     */
    float YHistorical = 0;

    public NoScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NoScrollRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void testSwipe(float YHistorical, float YCurrent) {
        if (YHistorical > YCurrent) {
            swipeTop = 1;
        } else if (YHistorical < YCurrent) {
            swipeTop = -1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            testSwipe(YHistorical, ev.getY());
            // recDelegat must be set before the first move arrives. It is told about every move,
            // including refused ones.
            recDelegat.didTestSwipe(swipeTop);

            if (scrollTop && scrollBottom) {
                YHistorical = ev.getY();
                return super.dispatchTouchEvent(ev);
            }
            // Example: scrollTop true, scrollBottom false, last Y 100. A move to 90 gives -10 and
            // passes; a move to 110 falls through and is consumed.
            if (scrollTop && ev.getY() - YHistorical < 0) {
                YHistorical = ev.getY();
                return super.dispatchTouchEvent(ev);
            }
            if (scrollBottom && ev.getY() - YHistorical > 0) {
                YHistorical = ev.getY();
                return super.dispatchTouchEvent(ev);
            }
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            YHistorical = ev.getY();
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Draws one instrument row and turns taps on it into either a selection or a locked-item prompt.
 * bindCrime stores the position and instrument, paints the row highlighted or plain by whether it
 * matches the current choice, and shows or hides the lock icon. A tap reads that icon's
 * visibility, so the lock state set during binding decides which delegate method runs.
 */
package com.lanvetor.LoopPianoMelodyMaker.SelectedInstr;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetor.shared_ecosystem.data.AnalyticsEventsKt;
import com.lanvetor.LoopPianoMelodyMaker.R;

public class InstrumentHolder extends RecyclerView.ViewHolder {
    Context context;
    ImageView ico, lock;
    TextView textInstr;
    View view;
    InstrumentDelegat instrumentDelegat;
    Instrument instr;
    int position;
    private Boolean status;


    public InstrumentHolder(Context context, View itemView, InstrumentDelegat instrumentDelegat, Boolean status) {
        super(itemView);
        this.status = status;
        this.context = context;

        ico = itemView.findViewById(R.id.icoTrue);
        textInstr = itemView.findViewById(R.id.textInstrument);
        view = itemView.findViewById(R.id.view);
        lock = itemView.findViewById(R.id.lock);
        this.instrumentDelegat = instrumentDelegat;

        // Returning true consumes every touch event, so normal taps never reach the click listener
        // and ACTION_UP is what triggers selection. The click listener below still serves
        // callOnClick, which the picker uses to select the first row at startup.
        itemView.setOnTouchListener((v, m) -> {
                    if (m.getAction() == MotionEvent.ACTION_UP) {
                        itemClick();
                    }
                    return true;
                }
        );
        itemView.setOnClickListener(
                v -> {
                    itemClick();
                }
        );

    }

    /**
     * Repaints only the highlight and lock; unlike the public itemClick it never notifies the
     * delegate.
     */
    private void itemClick(boolean slide) {
        if (slide) {
            ico.setImageResource(R.drawable.tablo_true);
            textInstr.setTextColor(ContextCompat.getColor(context, R.color.text_pll_on));
        } else {
            ico.setImageResource(R.drawable.tablo_false);
            textInstr.setTextColor(ContextCompat.getColor(context, R.color.text_pll_off));
        }

        testPurchase();

    }

    public void itemClick() {
        // A hidden lock means the row is free or unlocked; otherwise the delegate is asked to
        // handle the locked tap.
        if (lock.getVisibility() == View.GONE) {
            ico.setImageResource(R.drawable.tablo_true);
            textInstr.setTextColor(ContextCompat.getColor(context, R.color.text_pll_on));

            instrumentDelegat.didClick(instr);
        } else {
            AnalyticsEventsKt.logEvent("locked");
            Log.d("EVENT", "locked инструмкнты");

            instrumentDelegat.clickLock();
        }
    }

    /**
     * Position must be set before testPurchase runs, because the lock rule depends on it.
     */
    public void bindCrime(int position, Instrument instrument, Instrument tekInstr, boolean status) {
        this.status = status;
        this.position = position;
        textInstr.setText(instrument.toString());

        this.instr = instrument;
        itemClick(instrument.equals(tekInstr));
        testPurchase();
    }

    private void testPurchase() {
        // Rows 0, 1 and 2 are always free; from row 3 on the lock shows unless status is true.
        // Since && binds tighter than ||, status true unlocks every row. Example: status false and
        // position 3 gives a visible lock.
        if (status || position >= 0 && position < 3)
            lock.setVisibility(View.GONE);
        else
            lock.setVisibility(View.VISIBLE);
    }

    public interface InstrumentDelegat {
        void didClick(Instrument instr);

        void clickLock();
    }

}

/*
 * Feeds a list of instruments into a RecyclerView, one row per entry, by creating holders that
 * share the same click delegate and unlock flag. The current choice and the unlock flag are kept
 * here and handed to each holder on every bind. Callers change them through the setters, then must
 * refresh the adapter for rows to redraw.
 */
package com.lanvetor.LoopPianoMelodyMaker.SelectedInstr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;

import java.util.List;

public class InstrumentAdapter extends RecyclerView.Adapter<InstrumentHolder> {

    Context context;
    /**
     * firstItem is reassigned on each bind at position 0, so it refers to whichever holder last
     * showed the first row.
     */
    List<Instrument> mList;    InstrumentHolder firstItem;
    /**
     * Null until a selection is made; holders then draw every row unselected.
     */
    Instrument tekInstr;
    InstrumentHolder.InstrumentDelegat instrumentDelegat;
    private Boolean status;


    public InstrumentAdapter(Context context, List<Instrument> list, InstrumentHolder.InstrumentDelegat instrumentDelegat, Boolean status) {
        this.context = context;
        this.mList = list;
        this.instrumentDelegat = instrumentDelegat;
        this.status = status;
    }

    @Override
    public InstrumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException.
        View view = ((MainActivity) context).getLayoutInflater().inflate(R.layout.item_selected_instrument, parent, false);
        return new InstrumentHolder(context, view, instrumentDelegat, status);
    }

    @Override
    public void onBindViewHolder(InstrumentHolder holder, int position) {
        holder.bindCrime(position, mList.get(position), tekInstr, status);
        if (position == 0) firstItem = holder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setTekInstr(Instrument instr) {
        this.tekInstr = instr;
    }

    /**
     * Does not redraw rows itself; the caller notifies the adapter afterward, as
     * SelectedInstrument.setStatus does.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }
}

/*
 * Builds the instrument picker: it lists every Instrument except the first, attaches the list to
 * the RecyclerView through InstrumentAdapter, and after layout clicks the first row so a choice
 * exists at start. Row selections return through instrumentDelegat, which records the choice in
 * the adapter, repaints visible rows, switches the activity between drum and other setups, reports
 * the ordinal outward and refreshes the list. setStatus pushes a new unlock flag to the adapter
 * and redraws.
 */
package com.lanvetor.LoopPianoMelodyMaker.SelectedInstr;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedInstrument {
    Context context;
    RecyclerView recy;
    List<Instrument> list=new ArrayList<>();
    InstrumentAdapter instrumentAdapter;
    SelectedInstrumentDelegat selectedInstrumentDelegat;
    private final MainActivity activity;

    public InstrumentHolder.InstrumentDelegat instrumentDelegat=new InstrumentHolder.InstrumentDelegat() {
        @Override
        public void didClick(Instrument instr) {
            // Stored before the refresh at the end, so rows rebound by notifyDataSetChanged
            // highlight the new choice.
            instrumentAdapter.setTekInstr(instr);
            testItems(instr);// нажатая ячейка поблиотить в true a все остальные в false
            Log.e("didClickInstrument", "(" + instr.ordinal() + ")");
            // Ordinals 4, 18 and 19 are DRUMS_HOUSE, DRUMS_DUBSTEP and DRUMS_DRUM_AND_BASS by the
            // enum's order; inserting or moving constants changes which instruments get the drum
            // setup.
            switch (instr.ordinal()) {
                case 4://Ударные хаус настраиваем на кит-барабанов
                case 18://Dubstep Drums
                case 19://Drum and Bass Drums
                    activity.setDrums();
                    break;
                default:activity.setOther();
                break;
            }
            // Sends the enum ordinal, not the list position; because the first constant is
            // skipped, list position equals ordinal minus one.
            selectedInstrumentDelegat.isChangeInstrument(instr.ordinal());
            instrumentAdapter.notifyDataSetChanged();
        }

        @Override
        public void clickLock() {
            selectedInstrumentDelegat.clickLock();

            instrumentAdapter.notifyDataSetChanged();
        }
    };

    private Boolean status;


    public SelectedInstrument(Context context, RecyclerView view, SelectedInstrumentDelegat selectedInstrumentDelegat, boolean pll, MainActivity mainActivity) {
        activity=mainActivity;
        this.context=context;
        this.recy=view;
        this.status=pll;
        fillingInTheListOfInstrument();
        initializationRecyclerView();
        // The posted click below runs only after the constructor returns, when this delegate is
        // already set.
        this.selectedInstrumentDelegat=selectedInstrumentDelegat;


        // Posting waits until the RecyclerView has laid out its children; with an empty list
        // getChildAt(0) is null and no instrument is selected.
        view.post(
                () -> {
                    if (view.getChildAt(0)!=null) {
                        view.getChildAt(0).callOnClick();
                    }
                }
        );

    }


    /**
     * The flag skips only the first constant, LEAD_CHORDS; the rest are added in declaration
     * order, so index 0 holds PLUCK, ordinal 1.
     */
    private void fillingInTheListOfInstrument(){
        boolean first=false;
        for (Instrument instr : Instrument.values()) {
            if(first) list.add(instr);
            else first=true;

        }
    }

    private void initializationRecyclerView() {

        recy.setLayoutManager(new LinearLayoutManager(context));


        instrumentAdapter=new InstrumentAdapter(context, list,instrumentDelegat, status);
        recy.setAdapter(instrumentAdapter);

    }

    /**
     * Matches rows by displayed text, which bindCrime sets from the enum name, and touches only
     * attached rows; off-screen rows get their look on their next bind.
     */
    private void testItems(Instrument instr){
        for (int i = 0; i < recy.getChildCount(); i++) {
            View v=recy.getChildAt(i);
            TextView t=v.findViewById(R.id.textInstrument);
            String instrName= t.getText().toString();
            ImageView tablo=v.findViewById(R.id.icoTrue);
            if(instr.toString().equals(instrName)){
                tablo.setImageResource(R.drawable.tablo_true);
                t.setTextColor( ContextCompat.getColor(context, R.color.text_pll_on));
            }else{
                tablo.setImageResource(R.drawable.tablo_false);
                t.setTextColor( ContextCompat.getColor(context, R.color.text_pll_off));
            }
        }
    }

    /**
     * Stored here and in the adapter, then every visible row is rebound so lock icons reflect the
     * new flag.
     */
    public void setStatus(boolean status) {
        this.status=status;
        instrumentAdapter.setStatus(status);
        instrumentAdapter.notifyDataSetChanged();
    }

    public interface SelectedInstrumentDelegat{
        void isChangeInstrument(int instrument);
        void clickLock();    }}

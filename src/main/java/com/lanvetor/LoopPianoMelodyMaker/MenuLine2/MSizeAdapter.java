/*
 * Feeds a list of strings into a RecyclerView with one row per string, inflating each row from
 * MainActivity's layout inflater and giving every row the same text size and lock flag.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;

import java.util.List;

public class MSizeAdapter extends RecyclerView.Adapter<MSizeHolder>{
    private final List<String> mData;
    private final Context context;
    private final int textSize;
    private final Boolean showLock;
    MSizeAdapter(Context context, List<String> data, int textSize, Boolean showLock){
        mData=data;
        this.context=context;
        this.textSize=textSize;
        this.showLock=showLock;
    }
    @NonNull
    @Override
    public MSizeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is cast to MainActivity, so any other Context passed to the constructor
        // throws ClassCastException here.
        LayoutInflater layoutInflater=((MainActivity)context).getLayoutInflater();
        View view=layoutInflater.inflate(R.layout.itemp_msize_for_recycler,parent,false);
        // A textSize of 0 keeps the layout's own text size, because MSizeHolder applies only
        // nonzero values.
        return new MSizeHolder(view,textSize);
    }

    @Override
    public void onBindViewHolder(@NonNull MSizeHolder holder, int position) {
        holder.bindCrime(position, mData.get(position), showLock);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

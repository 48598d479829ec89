/*
 * Binds the list of tracks to TracksHolder rows. Each row's play and panel state comes from
 * whether its position equals pllLeftSection's showPlay or showSwipe. No state is stored per item,
 * so rebinding always restores those two fields. One trackItemDelegat instance is shared by every
 * holder and forwards each row event to trackItemAdapterDelegat.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.R;

import java.util.List;

public class TracksAdapter extends RecyclerView.Adapter<TracksHolder> {

    Context context;
    List<DataForAdapterTrack> mList;
    TrackItemAdapterDelegat trackItemAdapterDelegat;
    PllLeftSection pllLeftSection;


    public TracksAdapter(Context context, List<DataForAdapterTrack> mList, TrackItemAdapterDelegat trackItemAdapterDelegat,PllLeftSection pllLeftSection) {
        this.context = context;
        this.mList = mList;
        this.trackItemAdapterDelegat = trackItemAdapterDelegat;
        this.pllLeftSection = pllLeftSection;
    }

    @NonNull
    @Override
    public TracksHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context must be a MainActivity, since its layout inflater is taken through a cast.
        View view = ((MainActivity)context).getLayoutInflater().inflate(R.layout.item_track,parent,false);
        return new TracksHolder(context,view,trackItemDelegat);
    }

    @Override
    public void onBindViewHolder(@NonNull TracksHolder holder, int position) {
        // Positions are compared, so after a rebuild a stale showPlay index would highlight
        // whatever row now sits at that index.
        holder.bindCrime(position, mList.get(position),pllLeftSection.showPlay == position,pllLeftSection.showSwipe==position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }




    /**
     * Passes every row event straight through with the same arguments.
     */
    TracksHolder.TrackItemDelegat trackItemDelegat = new TracksHolder.TrackItemDelegat() {
        @Override
        public void play(int currentPosition,boolean bPlay) {
            trackItemAdapterDelegat.play(currentPosition,bPlay);
        }

        @Override
        public void swipe(int currentPosition,boolean bSwipe) {
            trackItemAdapterDelegat.swipe(currentPosition,bSwipe);
        }

        @Override
        public void delete(String path) {
            trackItemAdapterDelegat.delete(path);
        }

        @Override
        public void edit(String path,String name) {
            trackItemAdapterDelegat.edit(path,name);
        }
    };

    /**
     * Row events as PllLeftSection receives them.
     */
    public interface TrackItemAdapterDelegat{
        void play(int currentPosition,boolean b);
        void swipe(int currentPosition,boolean b);
        void delete(String path);
        void edit(String path,String name);
    }
}

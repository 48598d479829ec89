/*
 * Holds one row's label, a second view and a lock icon, and on each bind sets the label text and
 * shows or hides the other two according to the bound string and the lock flag.
 */
package com.lanvetor.LoopPianoMelodyMaker.MenuLine2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetor.LoopPianoMelodyMaker.R;

public class MSizeHolder extends RecyclerView.ViewHolder{
    public int position;
    private final TextView textView;
    private final View view;
    private final ImageView lock;
    MSizeHolder(View itemView, int textSize){
        super(itemView);
        textView=itemView.findViewById(R.id.textView);
        view=itemView.findViewById(R.id.view);
        lock=itemView.findViewById(R.id.lock);
        // setTextSize reads the int as scaled pixels, and 0 leaves the layout's size untouched.
        if(textSize!=0){textView.setTextSize(textSize);}
    }
    void bindCrime(int position, String crime, boolean showLock){
        this.position=position;
        textView.setText(crime);
        if(showLock){
            lock.setVisibility(View.VISIBLE);
            testPurchase();
        }else{
            lock.setVisibility(View.GONE);
        }
        // Both branches set the view's visibility, so a recycled row never keeps an earlier row's
        // state. It is hidden for "", three spaces, "-", "2/4" and "C", and shown for any other
        // string.
        if(crime.equals("") || crime.equals("2/4") || crime.equals("C") || crime.equals("   ") || crime.equals("-")){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        // This runs after the lock branch, so an empty string hides the lock even when showLock is
        // true.
        if(crime.equals("")){
            lock.setVisibility(View.GONE);
        }
    }
    private void testPurchase(){
        lock.setVisibility(View.GONE);
    }
}

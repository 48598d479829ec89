/*
 * Stores the app's current settings, namely volume, key-lock switch, tempo, measure size, tone and
 * mode, in one private SharedPreferences file through a single shared instance. Each setter opens
 * an editor, writes one key and applies it; each getter reads the same file and returns a default
 * when the key is missing. The object keeps no Context, so callers pass one on every call.
 */
package com.lanvetor.LoopPianoMelodyMaker.Share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Created eagerly when the class loads; the private constructor leaves getInstance as the only way
 * to obtain it.
 */
public class ShareCurrentSettings {    private static final ShareCurrentSettings instance = new ShareCurrentSettings();
    private ShareCurrentSettings() {
    }

    public static ShareCurrentSettings getInstance() {
        return instance;
    }
    /**
     * Stored values are found only by these exact key strings; changing one makes earlier saved
     * values unreadable, and the getters then return their defaults.
     */
    private static final String NameShared = "SharikCurrentSettings";
    private static final String NameVolume = "Volume";
    private static final String NameSwitch = "switchKeyLock";
    private static final String NameTempo = "Tempo";
    private static final String NameMSize = "Size";
    private static final String NameTone = "Tone";
    private static final String NameMode = "Mode";

//настройки громкости
    public void setVolume(Context context, int volume){
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right afterward already sees the new value.
        SharedPreferences.Editor sPref = context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).edit();
        sPref.putInt(NameVolume,volume );
        sPref.apply();
    }
    /**
     * Returns -1 when no volume has been saved, which callers can treat as unset.
     */
    public int getVolume(Context context){
        return context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).getInt(NameVolume, -1);
    }

    //настройки посденего switch
    public void setSwitch(Context context, boolean keyLock){
        SharedPreferences.Editor sPref = context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).edit();
        sPref.putBoolean(NameSwitch,keyLock );
        sPref.apply();
    }

    /**
     * Defaults to false when the switch was never saved.
     */
    public boolean getSwitch(Context context){return context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).getBoolean(NameSwitch, false); }

    public void setTempo(Context context, int tempo){
        SharedPreferences.Editor sPref = context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).edit();
        sPref.putInt(NameTempo,tempo );
        sPref.apply();
    }

    /**
     * Defaults to a tempo of 150 when none was saved.
     */
    public int getTempo(Context context){return context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).getInt(NameTempo, 150); }

    public void setMSize(Context context, String mSize){
        SharedPreferences.Editor sPref = context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).edit();
        sPref.putString(NameMSize,mSize);
        sPref.apply();
    }

    /**
     * Defaults to "4/4" when no measure size was saved.
     */
    public String getMSize(Context context){return context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).getString(NameMSize, "4/4"); }


    public void setTone(Context context, String tone){
        SharedPreferences.Editor sPref = context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).edit();
        sPref.putString(NameTone,tone);
        sPref.apply();
    }

    /**
     * Defaults to "C" when no tone was saved.
     */
    public String getTone(Context context){return context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).getString(NameTone, "C"); }

    /**
     * Written under the Mode key in the same file as the other settings.
     */
    public void setMode(Context context, String mode){
        SharedPreferences.Editor sPref = context.getSharedPreferences(NameShared, Context.MODE_PRIVATE).edit();
        sPref.putString(NameMode,mode);
        sPref.apply();
    }
}

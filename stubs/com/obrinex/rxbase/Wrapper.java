package com.obrinex.rxbase;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the maker's SDK integration base class. Error reports are only logged.
 */
public class Wrapper {
    public static void ecoErrorSend(String tag, Throwable throwable, Map<String, String> params) {
        Log.e(tag, "eco error " + params, throwable);
    }
}

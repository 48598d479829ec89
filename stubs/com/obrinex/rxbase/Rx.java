package com.obrinex.rxbase;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the maker's SDK event bus: a published event is only logged.
 */
public final class Rx {
    private Rx() {
    }

    public static void publish(Object... event) {
        Log.d("Rx", Arrays.toString(event));
    }
}

package com.obrinex.rxbase;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Stand-in for the maker's SDK configuration tracker; it tracks nothing.
 */
public class ComponentCallback implements ComponentCallbacks {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}

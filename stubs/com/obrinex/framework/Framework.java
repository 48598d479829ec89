package com.obrinex.framework;

import android.util.Log;

import com.obrinex.rxbase.Wrapper;

/**
 * Stand-in for the maker's SDK framework (not served by any registry). It only logs the app's
 * configuration, so the app can start.
 */
public final class Framework {
    private Framework() {
    }

    public static void init(String json, Class<? extends Wrapper>[] integrations) {
        Log.d("Framework", "init with " + integrations.length + " integrations: " + json);
    }
}

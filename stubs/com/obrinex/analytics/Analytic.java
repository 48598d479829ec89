package com.obrinex.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the maker's analytics service: each event is logged under the tag "Analytic"
 * instead of being sent.
 */
public final class Analytic {
    public static final Logger loggerApi = new Logger();

    private Analytic() {
    }

    public static final class Logger {
        public void logEvent(String event) {
            Log.i("Analytic", event);
        }

        public void logEvent(String event, Map<String, Object> params) {
            Log.i("Analytic", event + " " + params);
        }
    }
}

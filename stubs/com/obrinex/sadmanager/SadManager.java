package com.obrinex.sadmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's ad manager. No ad network is reached: a banner becomes ready only when
 * a caller hands one to standardBannerLoaded, and its close button is only pressed through
 * standardBannerCloseClicked.
 */
public final class SadManager {
    private static final List<SAdManagerListener> listeners = new ArrayList<>();

    private SadManager() {
    }

    public static void addSAdManagerListener(SAdManagerListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the banner in the container, in place of whatever the container held.
     */
    public static void presentStandardBannerWithParameters(View banner, LinearLayout container, Map<String, Object> params) {
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        container.removeAllViews();
        container.addView(banner);
    }

    public static void standardBannerLoaded(View banner, Map<String, Object> params) {
        for (SAdManagerListener listener : new ArrayList<>(listeners)) {
            listener.standardBannerIsReadyToShow(banner, params);
        }
    }

    public static void standardBannerCloseClicked() {
        for (SAdManagerListener listener : new ArrayList<>(listeners)) {
            listener.standardBannerCloseButtonClicked();
        }
    }
}

/*
 * Fifteen ad event callbacks with no default bodies, so an implementer must define each.
 */
package com.obrinex.sadmanager;

import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's ad-manager listener: the events that SAdManagerHelper handles.
 */
public interface SAdManagerListener {
    void standardBannerIsReadyToShow(View view, Map<String, Object> params);

    void standardBannerCloseButtonClicked();

    void fullScreenContentWillAppear(String place);

    void fullScreenContentDidDisappear(String place);

    void rewardedVideoIsReadyToShow();

    void rewardedVideoWillAppear();

    void rewardedVideoDidDisappear(boolean rewarded);

    void contentIsReady(List<Map<String, Map<String, Object>>> content);

    void contentViewIsFailedToShow(String place, RuntimeException e);

    void rewardedVideoIsFailedToShow(RuntimeException e);

    void nativeCloseButtonClicked(String place);

    void nativeContentIsReadyToShow(List<String> places);

    void nativeContentWillAppear(String place);

    void nativeContentDidDisappear(String place);

    void nativeContentNeedClose(String place);
}

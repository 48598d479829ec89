/*
 * Each @JavascriptInterface method forwards its one string argument to the matching subject of the
 * OfferCallback, so subscribers receive page actions as plain emissions. The callback's subject
 * getter runs on the calling thread; only onNext is posted to the UI thread through the Activity.
 */
package com.obrinex.crosspromofs.offerView;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import io.reactivex.subjects.PublishSubject;

/**
 * What the offer page calls as window.Android. The page calls in on a background thread, so each
 * call is emitted on the UI thread.
 */
public class JavaScriptInterface {
    private final Activity activity;
    private final OfferCallback callback;

    public JavaScriptInterface(Activity activity, OfferCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void emit(PublishSubject<String> subject, String value) {
        // A null from the page becomes an empty string, because RxJava subjects reject null
        // values.
        activity.runOnUiThread(() -> subject.onNext(value == null ? "" : value));
    }

    @JavascriptInterface
    public void purchase(String productId) {
        emit(callback.onPurchase(), productId);
    }

    @JavascriptInterface
    public void restorePurchases(String value) {
        emit(callback.onRestorePurchases(), value);
    }

    @JavascriptInterface
    public void durationTimeToSpecialOfferIsUp(String value) {
        emit(callback.onDurationTimeToSpecialOfferIsUp(), value);
    }

    @JavascriptInterface
    public void needClose(String value) {
        emit(callback.onNeedClose(), value);
    }

    @JavascriptInterface
    public void bannerSpaceWorked(String value) {
        emit(callback.onBannerSpaceWorked(), value);
    }

    @JavascriptInterface
    public void setPreference(String value) {
        emit(callback.onSetPreferences(), value);
    }

    /**
     * Returns nothing, so no preference value reaches the page through this call.
     */
    @JavascriptInterface
    public void getPreference(String value) {
        emit(callback.onGetPreferences(), value);
    }
}

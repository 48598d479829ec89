/*
 * Each getter supplies the subject into which JavaScriptInterface pushes the string argument of
 * one page call, or an empty string when the page sent null.
 */
package com.obrinex.crosspromofs.offerView;

import io.reactivex.subjects.PublishSubject;

/**
 * Actions that the offer page asks for.
 */
public interface OfferCallback {
    PublishSubject<String> onPurchase();

    PublishSubject<String> onRestorePurchases();

    PublishSubject<String> onDurationTimeToSpecialOfferIsUp();

    PublishSubject<String> onNeedClose();

    PublishSubject<String> onBannerSpaceWorked();

    PublishSubject<String> onSetPreferences();

    PublishSubject<String> onGetPreferences();
}

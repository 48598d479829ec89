/*
 * Three Integer subjects; OfferWebViewClient pushes 1 on load end and the error code on failure.
 */
package com.obrinex.crosspromofs.offerView;

import io.reactivex.subjects.PublishSubject;

/**
 * Loading events of the offer page.
 */
public interface LoadOfferCallback {
    PublishSubject<Integer> onFSFinishLoad();

    PublishSubject<Integer> onFSError();

    PublishSubject<Integer> onFSShown();
}

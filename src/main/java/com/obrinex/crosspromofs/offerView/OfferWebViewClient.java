/*
 * Bridges WebView load callbacks to Rx subjects, posting each emission through the Activity's UI
 * thread.
 */
package com.obrinex.crosspromofs.offerView;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports the end of the offer page's loading on onFSFinishLoad and a failed main page on
 * onFSError, with the error code.
 */
public class OfferWebViewClient extends WebViewClient {
    private final LoadOfferCallback callback;
    private final Activity activity;

    public OfferWebViewClient(LoadOfferCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 1 is a fixed signal value; subscribers learn only that a load ended.
        activity.runOnUiThread(() -> callback.onFSFinishLoad().onNext(1));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images are ignored; only a failing main document is
        // reported.
        if (request.isForMainFrame()) {
            // getErrorCode returns one of WebViewClient's ERROR_ constants.
            activity.runOnUiThread(() -> callback.onFSError().onNext(error.getErrorCode()));
        }
    }
}

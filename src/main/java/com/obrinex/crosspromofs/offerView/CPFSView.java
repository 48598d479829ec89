/*
 * Wraps an Android WebView that shows an HTML offer page and links it to the host app through
 * RxJava subjects. Values passed to the setters are kept in BehaviorSubjects, and each one is
 * combined with the first onFSFinishLoad event, so it reaches the page as a javascript: URL only
 * once loading has finished. Events going the other way are exposed as PublishSubjects through the
 * callback getters; the JavaScript interface and the web view client both receive this instance.
 * Call setFSOfferPath before start; when the activity's onDestroyed emits, the view reference is
 * dropped.
 */
package com.obrinex.crosspromofs.offerView;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;
import com.obrinex.sadmanager.base.RxActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

/**
 * Serves as both the loading callback and the offer-action callback, so the web view client and
 * the JavaScript bridge can reach the same subjects through one object.
 */
public class CPFSView implements
        LoadOfferCallback,
        OfferCallback {

    private static final String TAG = "eco-cpfs-player";
    private WebView offerView;
    private String offerPath;
    private RxActivity rxActivity;
    /**
     * Set to true on activity destruction and read only when an error report is built.
     */
    private boolean isDestroyed = false;

    // Listen player events callbacks
    private PublishSubject<Integer> onFSFinishLoad = PublishSubject.create();
    private PublishSubject<Integer> onFSShown = PublishSubject.create();
    private PublishSubject<Integer> onFSError = PublishSubject.create();

    // Listen offer actions callbacks
    PublishSubject<String> purchase = PublishSubject.create();
    /**
     * PublishSubjects do not replay, so a listener that subscribes after the page has sent an
     * action never sees that action.
     */
    PublishSubject<String> restorePurchases = PublishSubject.create();
    PublishSubject<String> durationTimeToSpecialOfferIsUp = PublishSubject.create();
    PublishSubject<String> needClose = PublishSubject.create();
    PublishSubject<String> bannerSpaceWorked = PublishSubject.create();
    PublishSubject<String> setPreference = PublishSubject.create();
    PublishSubject<String> getPreference = PublishSubject.create();

    // Send params to offer
    BehaviorSubject<String> language = BehaviorSubject.create();
    /**
     * BehaviorSubjects keep the latest value, so a setter called before the page loads is still
     * delivered once loading finishes. Only the newest value is sent; earlier ones are
     * overwritten.
     */
    BehaviorSubject<String> region = BehaviorSubject.create();
    BehaviorSubject<String> autoDismissTimeForSpecialOffer = BehaviorSubject.create();
    BehaviorSubject<String> sale = BehaviorSubject.create();
    BehaviorSubject<String> purchasesInformation = BehaviorSubject.create();
    BehaviorSubject<String> textForClose = BehaviorSubject.create();
    BehaviorSubject<String> customOptions = BehaviorSubject.create();
    BehaviorSubject<String> didPurchase = BehaviorSubject.create();
    BehaviorSubject<String> didRestore = BehaviorSubject.create();
    BehaviorSubject<String> preferencesDidChange = BehaviorSubject.create();
    BehaviorSubject<String> currentPreferences = BehaviorSubject.create();

    public CPFSView(WebView offerView, RxActivity rxActivity) {
        this.offerView = offerView;
        this.rxActivity = rxActivity;
        this.isDestroyed = false;
        final JavaScriptInterface jsi = new JavaScriptInterface(rxActivity, this);

        offerView.getSettings().setJavaScriptEnabled(true);
        offerView.getSettings().setAllowFileAccess(true);
        offerView.getSettings().setAllowFileAccessFromFileURLs(true);
        // File access lets an offerPath that uses a file URL load its local resources. Universal
        // access stays off, so scripts from file URLs cannot read content from other origins.
        offerView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Page scripts call methods on jsi through the global name "Android".
        offerView.addJavascriptInterface(jsi, "Android");
        offerView.setWebChromeClient(new WebChromeClient());
        offerView.setWebViewClient(new OfferWebViewClient(this, rxActivity));

        // Only observes errors, on the main thread. The subscription ends when onDestroyed emits.
        onFSError.takeUntil(rxActivity.onDestroyed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {});

        // After this runs, offerView is null, so any later push in a doOnNext below throws. That
        // error goes to the subscription's error handler, and the report records isDestroyed as
        // true.
        rxActivity.onDestroyed.subscribe(activity -> {
            this.isDestroyed = true;
            this.offerView = null;
            onFSError.onComplete();
        });

        // combineLatest emits only after both sources have emitted. Because of take(1), the load
        // event opens the gate once, and every later value passes straight through. For example,
        // setLanguage("en") called before loading is held; the first load event sends
        // setLanguage('en'); a later setLanguage("de") is sent at once. A second page load does
        // not resend the values.
        Observable.combineLatest(
                textForClose.map(s -> "setTextForClose('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Rx.publish("eco_error", TAG,
                                "module", "crosspromofs",
                                "throwable", e,
                                "params", new HashMap<String,String>() {{
                                    // The map is built when an error occurs, so it shows the state
                                    // at that moment.
                                    put("offerView", String.valueOf(CPFSView.this.offerView));
                                    put("isDestroyed", String.valueOf(isDestroyed));
                                    put("context", rxActivity.getClass().getSimpleName());
                                }}));


        // Same gating as above. Errors are reported through Wrapper with a freshly built error
        // map.
        Observable.combineLatest(
                language.map(s -> "setLanguage('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                region.map(s -> "setRegion('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                customOptions.map(s -> "setCustomization('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                purchasesInformation.map(s -> "setPurchasesInformation('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                autoDismissTimeForSpecialOffer.map(s -> "setAutoDismissTimeForSpecialOffer('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                sale.map(s -> "setSale('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                didPurchase.map(s -> "purchaseDidComplete('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                didRestore.map(s -> "purchaseDidRestore('"+ jsEscape(s) +"')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        // The value itself is ignored by the setter below, which always sends an empty string.
        // Every call still triggers the JavaScript function, because combineLatest does not drop
        // repeated values.
        Observable.combineLatest(
                preferencesDidChange.map(s -> "preferencesDidChange('" + jsEscape(s) + "')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

        Observable.combineLatest(
                currentPreferences.map(s -> "currentPreferences('" + jsEscape(s) + "')"),
                onFSFinishLoad.take(1),
                (s, integer) -> s)
                .doOnNext(s -> this.offerView.loadUrl("javascript:" + s))
                .subscribe(s -> {},
                        e -> Wrapper.ecoErrorSend(TAG, e, getErrorMap()));

    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String jsEscape(String s) {
        if (s == null) {
            return "";
        }
        // Backslashes are escaped first; otherwise the backslashes added for quotes and newlines
        // would be doubled. For example, it's becomes it\'s, and a line break becomes \n, so the
        // text stays inside the single quotes.
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * A new map is built on each call, so it reflects the current offerView and isDestroyed
     * values.
     */
    private HashMap<String,String> getErrorMap(){
        return new HashMap<String,String>() {{
            put("offerView", String.valueOf(offerView));
            put("isDestroyed", String.valueOf(isDestroyed));
            put("context", rxActivity.getClass().getSimpleName());
        }};
    }

    public void setFSOfferPath(String offerPath) {
        this.offerPath = offerPath;
    }

    /**
     * Requires setFSOfferPath to have been called first, and must run before onDestroyed clears
     * offerView.
     */
    public void start() {
        offerView.loadUrl(offerPath);
    }

    /**
     * The flag reaches the page as text, for example setTextForClose('true').
     */
    public void setTextForClose(Boolean b) {
        textForClose.onNext(b.toString());
    }

    public void setCustomization(String s) {
        customOptions.onNext(s);
    }

    public void setLanguage(String s) {
        language.onNext(s);
    }

    public void setRegion(String s) {
        region.onNext(s);
    }

    public void setPurchasesInformation(String s) {
        purchasesInformation.onNext(s);
    }

    public void setAutoDismissTimeForSpecialOffer(String s) {
        autoDismissTimeForSpecialOffer.onNext(s);
    }

    public void setSale(String s) {
        sale.onNext(s);
    }

    public void setDidPurchase(String s) {
        didPurchase.onNext(s);
    }

    public void setDidRestore(String s) {
        didRestore.onNext(s);
    }

    /**
     * Sends an empty string, so the page receives preferencesDidChange('') each time this is
     * called.
     */
    public void preferencesDidChange() {
        preferencesDidChange.onNext("");
    }

    public void currentPreferences(String s) {
        currentPreferences.onNext(s);
    }

    // --- Offer Callbacks ---

    @Override
    public PublishSubject<Integer> onFSFinishLoad() {
        // The live subject is returned, so a holder of this callback can emit the load event that
        // releases the queued setter values, and can also listen to it.
        return onFSFinishLoad;
    }

    @Override
    public PublishSubject<Integer> onFSError() {
        return onFSError;
    }

    @Override
    public PublishSubject<Integer> onFSShown() {
        return onFSShown;
    }

    @Override
    public PublishSubject<String> onPurchase() {
        // All action getters below return a subject created once per instance, so every caller
        // shares the same stream.
        return purchase;
    }

    @Override
    public PublishSubject<String> onRestorePurchases() {
        return restorePurchases;
    }

    @Override
    public PublishSubject<String> onDurationTimeToSpecialOfferIsUp() {
        return durationTimeToSpecialOfferIsUp;
    }

    @Override
    public PublishSubject<String> onNeedClose() {
        return needClose;
    }

    @Override
    public PublishSubject<String> onBannerSpaceWorked() {
        return bannerSpaceWorked;
    }

    @Override
    public PublishSubject<String> onSetPreferences() {
        return setPreference;
    }

    @Override
    public PublishSubject<String> onGetPreferences() {
        return getPreference;
    }

}

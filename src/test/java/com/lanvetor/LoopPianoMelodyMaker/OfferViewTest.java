/*
 * Wraps a Robolectric WebView in the offer view, sets values before the page loads, and checks
 * that they reach the page as javascript: URLs only once the load callbacks have fired and the
 * main looper has run. A later value goes out at once. A call from the page through its "Android"
 * script interface comes out to a subscriber of onPurchase.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.obrinex.crosspromofs.offerView.CPFSView;
import com.obrinex.crosspromofs.offerView.JavaScriptInterface;
import com.obrinex.sadmanager.base.RxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The offer view passes values to its page once loaded and hands on the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class OfferViewTest {

    @Test
    public void valuesReachThePageAfterItLoadsAndThePageCallsComeOutOfTheSubjects() {
        RxActivity activity = Robolectric.buildActivity(RxActivity.class).setup().get();
        WebView page = new WebView(activity);
        CPFSView offer = new CPFSView(page, activity);
        // The apostrophe checks that the value is escaped inside the script's quotes, giving
        // 'it\'s'.
        offer.setLanguage("it's");
        offer.setFSOfferPath("file:///android_asset/offer.html");
        // The page loads as a device's WebView would load it.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        offer.start();
        assertEquals("file:///android_asset/offer.html", shadowOf(page).getLastLoadedUrl());
        // The setLanguage script is posted to the main looper, so it loads only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setLanguage('it\\'s')", shadowOf(page).getLastLoadedUrl());
        offer.setSale("50");
        // Once the page is loaded a new value is sent straight away, with no idle needed.
        assertEquals("javascript:setSale('50')", shadowOf(page).getLastLoadedUrl());

        List<String> purchases = new ArrayList<>();
        offer.onPurchase().subscribe(purchases::add);
        ((JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).purchase("1monthsub");
        // The purchase reaches the subscriber only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1monthsub"), purchases);
    }
}

/*
 * Each test starts from AppTestBase's fresh app and checks what the user would see: the panel's
 * translation once animations end, view visibility and drawables after a subscription, and banner
 * placement along with the analytics messages.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.sadmanager.SadManager;

import org.junit.Test;

import java.util.HashMap;

/** The instrument panel, the subscription and the banner. */
public class EcosystemTest extends AppTestBase {

    @Test
    public void theCloseButtonSlidesTheInstrumentPanelOutAndBackIn() {
        View panel = view(R.id.instruments);
        // Expected offset: the panel's width minus 14% of the parent's width. Example: a 400 px
        // panel in a 1000 px parent slides to 260.
        float out = panel.getWidth() - view(R.id.parent).getWidth() * 0.14f;
        tap(view(R.id.button_close));
        // Looper time is advanced so the slide can run to its end before the check.
        idleFor(1100);
        assertEquals(out, panel.getTranslationX(), 0.5f);
        tap(view(R.id.button_close));
        idleFor(1100);
        assertEquals(0f, panel.getTranslationX(), 0.5f);
    }

    @Test
    public void aPurchaseReportedByBillingUnlocksEverythingOnTheNextResume() {
        tap(view(R.id.button_premium));
        assertTrue(analytics().contains("premium"));
        tap(view(R.id.btnLoop2));
        assertTrue(analytics().contains("locked"));
        // The refused tap leaves the button showing btn_loop_2.
        assertEquals(R.drawable.btn_loop_2, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) view(R.id.btnLoop2)).getDrawable()).getCreatedFromResId());

        subscribe();
        assertFalse(view(R.id.banner).isShown());
        assertFalse(view(R.id.button_premium).isShown());
        assertFalse(view(R.id.button_loop2_lock).isShown());
        RecyclerView instruments = view(R.id.selectionInstrument);
        // Position 3 of the instrument list must be laid out for findViewByPosition to return a
        // row; once the subscription is on, that row's lock icon is gone.
        assertEquals(View.GONE, instruments.getLayoutManager().findViewByPosition(3).findViewById(R.id.lock).getVisibility());
        tap(view(R.id.btnLoop2));
        assertEquals(R.drawable.btn_lool_2_true, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) view(R.id.btnLoop2)).getDrawable()).getCreatedFromResId());
        tap(view(R.id.btnRecordAll));
        assertEquals(View.INVISIBLE, view(R.id.lock_metronome).getVisibility());
        tap(view(R.id.btnRecordAll));
    }

    @Test
    public void aReadyBannerIsPlacedInItsContainerAndItsEventsAreLogged() {
        TextView ad = new TextView(activity);
        // A plain TextView with an empty map is reported as the loaded banner, so the test checks
        // placement, not ad content.
        SadManager.standardBannerLoaded(ad, new HashMap<>());
        LinearLayout banner = view(R.id.banner);
        assertSame(ad, banner.getChildAt(0));
        idleFor(5000);
        assertTrue(analytics().contains("present_standard_banner"));
        SadManager.standardBannerCloseClicked();
        assertTrue(analytics().contains("ads.cross"));
    }
}

/*
 * Registers one SadManager listener when constructed and relays its ad events to app callbacks. A
 * banner that becomes ready is presented into the LinearLayout given by setViewContainerForBanner,
 * and the banner close button reaches callback.logEventAdsCrossCallback. Full-screen content for
 * the start offer opens and closes through adsCallback. callShowBanner schedules a delayed
 * logEventShowBannerCallback both at construction and whenever a container is set. Callbacks are
 * read only when each event fires, so they can be set after construction.
 */
package com.brimetor.shared_ecosystem.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.obrinex.sadmanager.SAdManagerListener
import com.obrinex.sadmanager.SadManager

class SAdManagerHelper() {
    private var sAdManagerListener: SAdManagerListener? = null
    private var viewContainer: LinearLayout? = null
    /**
     * Bound to the main looper, so the delayed banner-log runnable runs on the main thread
     * whichever thread scheduled it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var callback: PurchaseManagerCallback? = null
    private var adsCallback: AdsCallback? = null
    var valueOfferPlace: String = VALUE_START_OFFER
        set(value) {
            field = value
        }

    init {
        initSAdManagerListener()
    }

    fun setCallback(callback: PurchaseManagerCallback) {
        this.callback = callback
    }

    private fun initSAdManagerListener() {
        Log.d("ECOSYSTEM", "initSAdManagerListener()")
        // This runs from init, before setCallback can be called; because the runnable reads
        // callback only after 5000 ms, a callback set within that time still gets the event.
        callShowBanner()
        sAdManagerListener = object : SAdManagerListener {
            override fun standardBannerIsReadyToShow(view: View, map: Map<String, Any>) {
                Log.d("ECOSYSTEM", "override fun standardBannerIsReadyToShow")
                // With no container set yet, the ready banner is not presented.
                viewContainer?.let {
                    Log.d("ECOSYSTEM", "SadManager.presentStandardBannerWithParameters")
                    SadManager.presentStandardBannerWithParameters(view, it, map)
                }
            }

            override fun standardBannerCloseButtonClicked() {
                Log.d("ECOSYSTEM", "standardBannerCloseButtonClicked")
                callback?.logEventAdsCrossCallback()
            }

            override fun fullScreenContentWillAppear(s: String) {
                // The literal matches VALUE_START_OFFER, and other placements only log.
                if (s == "start_offer")adsCallback?.startOfferOpen()
                Log.d("ECOSYSTEM", "fullScreenContentWillAppear" + s)
            }

            override fun fullScreenContentDidDisappear(s: String) {
                if (s == "start_offer")adsCallback?.startOfferClose()
                Log.d("ECOSYSTEM", "fullScreenContentDidDisappear" + s)
            }

            // The rewarded, content and native events below only log, and nativeContentNeedClose
            // does nothing.
            override fun rewardedVideoIsReadyToShow() {
                Log.d("ECOSYSTEM", "rewardedVideoIsReadyToShow")
            }

            override fun rewardedVideoWillAppear() {
                Log.d("ECOSYSTEM", "rewardedVideoWillAppear")
            }

            override fun rewardedVideoDidDisappear(b: Boolean) {
                Log.d("ECOSYSTEM", "rewardedVideoDidDisappear")
            }

            override fun contentIsReady(list: List<Map<String, Map<String, Any>>>) {
                Log.d("ECOSYSTEM", "contentIsReady")
            }

            override fun contentViewIsFailedToShow(s: String, e: RuntimeException) {
                Log.d("ECOSYSTEM", "contentViewIsFailedToShow" + s)
            }

            override fun rewardedVideoIsFailedToShow(e: RuntimeException) {
                Log.d("ECOSYSTEM", "rewardedVideoIsFailedToShow")
            }

            override fun nativeCloseButtonClicked(s: String) {
                Log.d("ECOSYSTEM", "nativeCloseButtonClicked" + s)
            }

            override fun nativeContentIsReadyToShow(list: List<String>) {
                Log.d("ECOSYSTEM", "nativeContentIsReadyToShow")
            }

            override fun nativeContentWillAppear(s: String) {
                Log.d("ECOSYSTEM", "nativeContentWillAppear" + s)
            }

            override fun nativeContentDidDisappear(s: String) {
                Log.d("ECOSYSTEM", "nativeContentDidDisappear" + s)
            }

            override fun nativeContentNeedClose(s: String?) {

            }


        }
        // The listener was assigned just above, so the non-null assertion holds.
        SadManager.addSAdManagerListener(sAdManagerListener!!)
    }

    fun setViewContainerForBanner(linearLayout: LinearLayout?) {
        Log.d("ECOSYSTEM", "setViewContainerForBanner")
        this.viewContainer = linearLayout
        // Each call schedules another delayed log, so setting a container twice leads to two
        // logEventShowBannerCallback calls.
        callShowBanner()
    }

    fun setAdsCallback(adsCallback: AdsCallback) {
        this.adsCallback = adsCallback
    }

    /**
     * The runnable is not cancelled here; it fires once, 5 s after posting.
     */
    private fun callShowBanner() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                callback?.logEventShowBannerCallback()
            }
        }, 5000L)
    }

    private fun handleAnalyticsEvent(event: String, offerType: String) {
        when (offerType) {
            VALUE_START_OFFER -> {

            }
            VALUE_OFFER -> {

            }
        }
    }
}

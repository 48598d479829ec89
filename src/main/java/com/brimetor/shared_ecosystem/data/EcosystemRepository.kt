/*
 * Listeners are registered once, at construction. From then on, billing results overwrite the
 * stored subscription and trial flags, and banner callbacks become logEvent calls. The repository
 * keeps no state of its own: subscriptionPurchased reads SharedPref, and initPurchaseManager and
 * setViewContainerForBanner forward straight to the helpers.
 */
package com.brimetor.shared_ecosystem.data

import android.app.Activity
import android.widget.LinearLayout

/**
 * Joins billing, ads and storage: what PurchaseManagerHelper reports is written to SharedPref, and
 * the banner events of SAdManagerHelper are logged.
 */
class EcosystemRepository(
    private val sharedPref: SharedPref,
    private val purchaseManagerHelper: PurchaseManagerHelper,
    private val sAdManagerHelper: SAdManagerHelper
) {
    /**
     * Read through on every access, so it shows the latest value that any listener wrote.
     */
    val subscriptionPurchased: Boolean
        get() = sharedPref.subscriptionPurchased

    /**
     * Runs during construction, so both listeners are set before initPurchaseManager can be called
     * on this instance.
     */
    init {
        purchaseManagerHelper.setOnPaymentListener(object : PurchaseManagerHelper.OnSubscriptionListener {
            override fun onSubscriptionPurchased() {
                sharedPref.subscriptionPurchased = true
            }

            override fun onSubscriptionNotPurchased() {
                sharedPref.subscriptionPurchased = false
            }

            override fun isTrialActive(trialActive: Boolean) {
                sharedPref.isTrialActive = trialActive
            }
        })
        sAdManagerHelper.setCallback(object : PurchaseManagerCallback {
            override fun logEventShowBannerCallback() {
                logEvent(EVENT_PRESENT_STANDARD_BANNER)
            }

            override fun logEventAdsCrossCallback() {
                logEvent(EVENT_ADS_CROSS)
            }
        })
    }

    fun initPurchaseManager(activity: Activity) {
        purchaseManagerHelper.initPurchaseManager(activity)
    }

    fun setViewContainerForBanner(linearLayout: LinearLayout?) {
        sAdManagerHelper.setViewContainerForBanner(linearLayout)
    }
}

/*
 * Wraps a PurchaseManager for two subscription products and turns its observer callbacks into
 * calls on an OnSubscriptionListener. initPurchaseManager must run first: it obtains the manager,
 * sets the product list, attaches the observer and asks for a restore. Until then the public
 * methods do nothing, because purchaseManager is null. Single purchase results go through
 * purchaseStatusReady, while status lists from update and restore go through
 * purchaseStatusListReady, and both report to the one listener set by setOnPaymentListener.
 */
package com.brimetor.shared_ecosystem.data

import android.app.Activity
import android.util.Log
import com.obrinex.sadpurchase.PurchaseManager
import com.obrinex.sadpurchase.PurchaseManagerObserver
import com.obrinex.sadpurchase.structs.ProductRequest
import com.obrinex.sadpurchase.structs.PurchaseProduct
import com.obrinex.sadpurchase.structs.PurchaseStatus

class PurchaseManagerHelper() {
    private var listener: OnSubscriptionListener? = null
    private var purchaseManager: PurchaseManager? = null

    /**
     * Null statuses or lists are ignored, and updatePurchaseProduct only logs.
     */
    private val mockPurchaseManagerObserver: PurchaseManagerObserver =
        object : PurchaseManagerObserver {
            override fun purchaseDidComplete(purchaseStatus: PurchaseStatus?) {
                Log.d("TAG", "purchaseStatus.getState()" + purchaseStatus?.state)
                purchaseStatus?.let {
                    purchaseStatusReady(it)
                }
            }

            override fun updatePurchaseProduct(p0: MutableList<PurchaseProduct>?) {
                Log.d("TAG", "updatePurchaseProduct")
            }

            override fun updateStatusDidComplete(list: List<PurchaseStatus>?) {
                Log.d("TAG", "updateStatusDidComplete")
                list?.let {
                    purchaseStatusListReady(it)
                }
            }

            override fun restoreDidComplete(list: List<PurchaseStatus>?) {
                Log.d("TAG", "list size" + list?.size)
                list?.let {
                    purchaseStatusListReady(it)
                }
            }

        }

    private val productRequest: List<ProductRequest> =
        listOf(
            ProductRequest("1monthsubso", "1monthsubso", "subs"),
            ProductRequest("1monthsub", "1monthsub", "subs")
        )
    var valueOfferPlace: String = VALUE_START_OFFER
        set(value) {
            field = value
        }

    /**
     * The stored listener receives every later result; passing null stops notifications, since
     * every call on it is null-safe.
     */
    fun setOnPaymentListener(listener: OnSubscriptionListener?) {
        this.listener = listener
    }

    fun initPurchaseManager(activity: Activity) {
        Log.d("TAG", "initPurchaseManager")
        purchaseManager = PurchaseManager.getInstance(activity)
        purchaseManager?.setProductRequest(productRequest)
        // Removing before adding keeps a second init call from attaching this same observer twice,
        // and the observer is in place before restore() so that reported statuses reach
        // purchaseStatusListReady.
        removeObserver()
        addObserver()
        restorePurchaseManager()
    }

    fun addObserver() {
        purchaseManager?.addObserver(mockPurchaseManagerObserver)
    }

    fun restorePurchaseManager() {
        purchaseManager?.restore()
    }

    fun removeObserver() {
        purchaseManager?.removeObserver(mockPurchaseManagerObserver)
    }

    private fun purchaseStatusReady(purchaseStatus: PurchaseStatus) {
        handleAnalyticsEvent(purchaseStatus)
        if (purchaseStatus.state == PurchaseStatus.State.PURCHASED) {
            listener?.onSubscriptionPurchased()
        }
    }

    /**
     * Walks the list in order. Example: [trial, non-trial] reports isTrialActive(true), then
     * isTrialActive(false), and ends that loop; [not purchased, purchased] reports not purchased,
     * then purchased, and returns. An empty list reports not purchased once and no trial state.
     */
    private fun purchaseStatusListReady(list: List<PurchaseStatus>) {
        var isTrialActive = false
        if (list.isEmpty()) {
            listener?.onSubscriptionNotPurchased()
        }
        for (i in list.indices) {
            if (!list[i].isTrialPeriod) {
                isTrialActive = false
                listener?.isTrialActive(isTrialActive)
                break
            }
            isTrialActive = true
            listener?.isTrialActive(isTrialActive)
        }

        for (i in list.indices) {
            if (list[i].state != PurchaseStatus.State.PURCHASED) {
                listener?.onSubscriptionNotPurchased()
            } else {
                listener?.onSubscriptionPurchased()
                return
            }
        }
    }

    private fun handleAnalyticsEvent(purchaseStatus: PurchaseStatus) {
        when (valueOfferPlace) {
            VALUE_START_OFFER -> {
            }
        }
    }

    interface OnSubscriptionListener {
        fun onSubscriptionPurchased()
        fun onSubscriptionNotPurchased()
        fun isTrialActive(trialActive: Boolean)
    }

}

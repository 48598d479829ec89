/*
 * One call per loggable banner event; neither call carries data.
 */
package com.brimetor.shared_ecosystem.data

/**
 * Banner events that SAdManagerHelper reports for analytics.
 */
interface PurchaseManagerCallback {
    fun logEventShowBannerCallback()
    fun logEventAdsCrossCallback()
}

/*
 * Two notifications, each carrying the new value of one stored flag.
 */
package com.brimetor.shared_ecosystem.data

/**
 * Changes of the stored subscription and trial flags, as SharedPref reports them.
 */
interface PurchasedCallback {
    fun subscriptionPurchased(purchased: Boolean)
    fun isTrialActive(trialActive: Boolean)
}

/*
 * Stores the subscription-purchased and trial-active flags in the given SharedPreferences, with
 * both reading false until written, and lets one PurchasedCallback hear when either flag changes.
 * registerPurchaseListener replaces any earlier listener, and unregisterPurchaseListener removes
 * the current one.
 */
package com.brimetor.shared_ecosystem.data

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.util.Log

class SharedPref(private val sharedPreferences: SharedPreferences) {
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; a listener
     * referenced nowhere else could be collected and stop firing.
     */
    private var sharedPreferenceChangeListener: OnSharedPreferenceChangeListener? = null
    private val subscriptionPurchase: String = "KEY_SUBSCRIPTION_PURCHASED"
    private val trialActive: String = "KEY_TRIAL_ACTIVE"

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a get
     * right after a set sees the new value.
     */
    var subscriptionPurchased: Boolean
        get() = sharedPreferences.getBoolean(subscriptionPurchase, false)
        set(purchased) = sharedPreferences.edit().putBoolean(subscriptionPurchase, purchased).apply()

    var isTrialActive: Boolean
        get() = sharedPreferences.getBoolean(trialActive, false)
        set(trial) = sharedPreferences.edit().putBoolean(trialActive, trial).apply()


    fun registerPurchaseListener(callback: PurchasedCallback) {
        Log.d("TAG", "REGISTER")
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(
            sharedPreferenceChangeListener
        )
        sharedPreferenceChangeListener =
            object : OnSharedPreferenceChangeListener {
                override fun onSharedPreferenceChanged(
                    preferences: SharedPreferences,
                    s: String?
                ) {
                    Log.d("TAG", "s = $s")
                    // Other keys, including a null key, match neither branch and are ignored.
                    if (s == subscriptionPurchase) {
                        callback.subscriptionPurchased(
                            preferences.getBoolean(subscriptionPurchase, false)
                        )
                    }
                    if (s == trialActive) {
                        Log.d("TAG1234", "isTrialActive() ${isTrialActive}")
                        callback.isTrialActive(isTrialActive)
                    }
                }
            }

        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    fun unregisterPurchaseListener() {
        Log.d("TAG", "UN REGISTER")
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(
            sharedPreferenceChangeListener
        )
    }

}

/*
 * Compile-time string constants shared across packages; two key constants hold values identical to
 * their own names.
 */
package com.brimetor.shared_ecosystem.utils

const val ONE_MONTH_SUBSCRIPTION = "1monthsub"
const val ONE_MONTH_SUBSCRIPTION_WITH_DISCOUNT = "1monthsubso"
const val KEY_SUBSCRIPTION_PURCHASED = "KEY_SUBSCRIPTION_PURCHASED"
const val KEY_TRIAL_ACTIVE = "KEY_TRIAL_ACTIVE"
const val KEY_SUBSCRIPTION = "subs"

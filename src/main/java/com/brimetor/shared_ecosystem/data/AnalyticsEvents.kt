/*
 * Collects the analytics event names, parameter keys and values used by this package, and wraps
 * Analytic.loggerApi so callers can log an event with zero, one or two parameters without building
 * the map themselves.
 */
package com.brimetor.shared_ecosystem.data

import com.obrinex.analytics.Analytic

const val EVENT_PREMIUM = "premium"
const val EVENT_LOCKED = "locked"
const val EVENT_PRESENT_STANDARD_BANNER = "present_standard_banner"
const val EVENT_GO_TO_SCREEN = "go_to_screen"
const val EVENT_ADS_CROSS = "ads.cross"
const val VALUE_OFFER = "offer"
const val VALUE_START_OFFER = "start_offer"
const val VALUE_CROSS = "cross"
const val EVENT = "EVENT"
const val KEY_SOURCE = "source"
const val KEY_OFFER_PLACE = "place"

fun logEvent(event: String) {
    Analytic.loggerApi.logEvent(event)
}

fun logEvent(event: String, key: String, value: Any) {
    val map = HashMap<String, Any>()
    map[key] = value
    Analytic.loggerApi.logEvent(event, map)
}

/**
 * If key1 equals key2, value2 overwrites value1 and only one parameter is sent.
 */
fun logEvent(event: String, key1: String, value1: Any, key2: String, value2: Any) {
    val map = HashMap<String, Any>()
    map[key1] = value1
    map[key2] = value2
    Analytic.loggerApi.logEvent(event, map)
}

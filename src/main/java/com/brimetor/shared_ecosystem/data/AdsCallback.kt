/*
 * Two callbacks, one per start-offer transition; neither carries any data.
 */
package com.brimetor.shared_ecosystem.data

/**
 * Opening and closing of the start offer, as SAdManagerHelper reports them.
 */
interface AdsCallback {
    fun startOfferOpen()
    fun startOfferClose()
}

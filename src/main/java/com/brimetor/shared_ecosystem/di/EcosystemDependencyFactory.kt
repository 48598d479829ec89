/*
 * Lazily creates and caches one EcosystemRepository; later calls return the cached one and ignore
 * the context they pass.
 */
package com.brimetor.shared_ecosystem.di

import android.content.Context
import android.preference.PreferenceManager
import com.brimetor.shared_ecosystem.data.EcosystemRepository
import com.brimetor.shared_ecosystem.data.PurchaseManagerHelper
import com.brimetor.shared_ecosystem.data.SAdManagerHelper
import com.brimetor.shared_ecosystem.data.SharedPref

/**
 * Builds the one repository of the process on first use.
 */
object EcosystemDependencyFactory {
    private var repository: EcosystemRepository? = null

    /**
     * Only the application context reaches the preferences, so the cache keeps no tie to the first
     * caller's Activity.
     */
    fun provideEcosystemRepository(context: Context): EcosystemRepository =
        repository ?: EcosystemRepository(
            SharedPref(PreferenceManager.getDefaultSharedPreferences(context.applicationContext)),
            PurchaseManagerHelper(),
            SAdManagerHelper()
        ).also { repository = it }
}

/*
 * Keeps one process-wide AepsConfiguration, which the host app replaces through configure and AEPS
 * screens read through getConfiguration; until configure runs, both provider and retailerDetail
 * are null.
 */
package app.sdk

import com.clareinfotech.aepssdk.data.Provider

/** The retailer that the host app signs in for AEPS. */
data class RetailerDetail(val apiToken: String?)

/** What the host app configures before any AEPS screen opens. */
data class AepsConfiguration(val provider: Provider? = null, val retailerDetail: RetailerDetail? = null)

/** Holds the AEPS configuration that the host app sets. */
class AepsSdk private constructor() {
    /**
     * Replaced whole, never merged: a configure call with only a provider drops an earlier
     * retailerDetail.
     */
    private var configuration = AepsConfiguration()

    fun getConfiguration(): AepsConfiguration = configuration

    fun configure(configuration: AepsConfiguration) {
        this.configuration = configuration
    }

    companion object {
        private val instance = AepsSdk()

        @JvmStatic
        fun getInstance(): AepsSdk = instance
    }
}

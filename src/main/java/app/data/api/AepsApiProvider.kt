/*
 * Builds a fresh Retrofit AepsApi on each call from whatever BASE_URL holds at that moment,
 * converting JSON with Gson.
 */
package app.data.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the AEPS API. BASE_URL is a setting: the system property "pelrivio.aeps_url", by default
 * the AEPS API on this machine.
 */
object AepsApiProvider {
    @JvmField
    var BASE_URL: String = System.getProperty("pelrivio.aeps_url", "http://localhost:8080/aeps/")

    @JvmStatic
    fun provideApi(): AepsApi = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AepsApi::class.java)
}

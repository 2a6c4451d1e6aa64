/*
 * Runs the AEPS screen and repository against the local backend, configuring the SDK singleton
 * with a provider and a retailer token before each use. The bank test shows the configured
 * provider deciding the type a request carries, and the backend looks banks up per type. The
 * backend also keeps each initiated reference until it is processed, so the withdrawal must go
 * initiate first, then process.
 */
package com.pelrivio

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.data.aeps.AepsRepository
import app.data.aeps.LoadState
import app.data.api.AepsApiProvider
import app.sdk.AepsConfiguration
import app.sdk.AepsSdk
import app.sdk.RetailerDetail
import app.ui.main.MainActivity
import app.ui.main.MainActivityViewModel
import com.clareinfotech.aepssdk.data.ProcessAepsRequest
import com.clareinfotech.aepssdk.data.Provider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The AEPS part: the bank list screen, a withdrawal, and the rules of the bank request. */
@RunWith(RobolectricTestRunner::class)
class AepsTest : AppTest() {
    /**
     * Replaces the whole SDK configuration, so the provider and token stay in force until the next
     * call; a null provider is passed on as it is.
     */
    private fun configure(provider: Provider?, token: String = "tok-ann") =
        AepsSdk.getInstance().configure(AepsConfiguration(provider, RetailerDetail(token)))

    @Test
    fun bankListShowsTheProvidersBanks() {
        configure(Provider.FINGPAY)
        // The backend answers one call at a time under its own lock: holding it keeps the answer back.
        val activity = synchronized(backend) {
            // The activity must be built and checked inside the block: once the lock is let go,
            // the bank answer may land at any moment.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertEquals(LoadState.LOADING, ViewModelProvider(activity).get(MainActivityViewModel::class.java).status.value)
            assertEquals(View.VISIBLE, activity.progress.visibility)
            activity
        }
        // Once the lock is free the backend answers, and running the looper lets that answer reach
        // the screen and set the adapter.
        waitUntil { activity.bankList.adapter != null }
        val adapter = activity.bankList.adapter
        // Items are read through the adapter, so the check does not depend on which rows were
        // drawn.
        assertEquals(listOf("State Bank of India", "Bank of Baroda"), (0 until adapter.count).map { adapter.getItem(it) })
        assertEquals(View.GONE, activity.progress.visibility)
    }

    @Test
    fun withdrawalInitiatedThenProcessed() {
        configure(Provider.EKO)
        val repository = AepsRepository(AepsApiProvider.provideApi())
        runBlocking {
            // The map names no type, yet the backend finds bank EK1 only within the list of a
            // given type, so the request gains a type before it is sent.
            val initiated = repository.initiateAeps(hashMapOf("apiToken" to "tok-ann", "bankId" to "EK1",
                "aadhaar" to "123456789012", "amount" to "500")).first()
            assertEquals("SUCCESS", initiated.statuscode)
            // The backend builds the reference from type, retailer id and a running count and
            // keeps it with the request; process must send it back with the same token and type.
            val reference = initiated.referenceId!!
            val processed = repository.processAeps(
                ProcessAepsRequest("tok-ann", reference, "123456789012", "EK1", "500", "<PidData/>")).first()
            assertEquals("SUCCESS", processed.statuscode)
            // On success the backend echoes the reference and amount and forgets the reference, so
            // that reference can be processed only once.
            assertEquals(reference, processed.referenceId)
            assertEquals("500", processed.amount)
        }
    }

    @Test
    fun bankRequestTypeAndStatusRules() {
        val repository = AepsRepository(AepsApiProvider.provideApi())
        runBlocking {
            // Each call configures anew and writes the token into params. A default map is made
            // fresh per call, while a map passed in is changed in place.
            suspend fun banks(provider: Provider?, token: String = "tok-ann", params: HashMap<String, String> = hashMapOf()): Int {
                configure(provider, token)
                params["apiToken"] = token
                return repository.fetchBanks(params).first().size
            }
            // The provider picks the type, so the backend's bank list of that provider; none means instantpay.
            assertEquals(2, banks(Provider.FINGPAY))
            assertEquals(1, banks(Provider.EKO))
            assertEquals(3, banks(Provider.INSTANTPAY))
            assertEquals(3, banks(null))
            // The caller's own type gives way to the provider's.
            val params = hashMapOf("type" to "eko")
            assertEquals(2, banks(Provider.FINGPAY, params = params))
            // The repository wrote the provider's type into the caller's own map, which is why it
            // can be read back here.
            assertEquals("fingpay", params["type"])
            // An answer other than SUCCESS gives no banks.
            assertEquals(0, banks(Provider.FINGPAY, token = "tok-nobody"))
        }
    }
}

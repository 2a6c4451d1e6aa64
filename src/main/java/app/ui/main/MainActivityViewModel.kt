/*
 * Keeps the main screen's bank list and loading status as LiveData and starts a bank load as soon
 * as the view model is built. Each load marks the status as loading, builds the request from the
 * SDK's retailer token, and collects the repository flow in viewModelScope. The collector ends the
 * loading state and then publishes the banks.
 */
package app.ui.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.aeps.AepsRepository
import app.data.aeps.LoadState
import app.data.api.AepsApiProvider
import app.sdk.AepsSdk
import com.clareinfotech.aepssdk.data.Bank
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {

    val aepsRepository: AepsRepository
    val banks = MutableLiveData<List<Bank>>()
    val status = MutableLiveData<LoadState>()

    /**
     * Runs after the banks and status properties are initialised, because they are declared above
     * this block.
     */
    init {
        aepsRepository = AepsRepository(AepsApiProvider.provideApi())
        loadBanks()
    }

    fun loadBanks() {
        status.value = LoadState.LOADING
        viewModelScope.launch {
            val requestParams = hashMapOf<String, String>()
            with(AepsSdk.getInstance().getConfiguration()) {
                // Throws NullPointerException inside the coroutine if the retailer detail or its
                // token is null.
                requestParams["apiToken"] = retailerDetail?.apiToken!!
                requestParams["format"] = "json"
            }
            val flow = aepsRepository.fetchBanks(requestParams)
            flow.collect(BanksCollector())
        }
    }

    private inner class BanksCollector : FlowCollector<List<Bank>> {
        override suspend fun emit(value: List<Bank>) {
            onBanksLoaded(value)
        }

        private suspend fun onBanksLoaded(response: List<Bank>) {
            // Status is dismissed before banks are set, and this also happens when the list is
            // empty.
            status.value = LoadState.DISMISS
            banks.value = response
        }
    }
}

/*
 * Wraps the three AEPS API calls in cold flows, so no request is sent until a caller collects the
 * returned flow. Each flow first maps the SDK's configured provider to a lowercase type string and
 * attaches it to the request. The bank list is reduced to an empty list unless the server reports
 * success. The initiate and process responses are emitted unchanged.
 */
package app.data.aeps

import app.data.api.AepsApi
import app.sdk.AepsSdk
import com.clareinfotech.aepssdk.data.Bank
import com.clareinfotech.aepssdk.data.InitiateAepsResponse
import com.clareinfotech.aepssdk.data.ProcessAepsRequest
import com.clareinfotech.aepssdk.data.ProcessAepsResponse
import com.clareinfotech.aepssdk.data.Provider
import com.clareinfotech.aepssdk.data.toBankList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AepsRepository(private val aepsApi: AepsApi) {

    suspend fun fetchBanks(requestParams: HashMap<String, String>): Flow<List<Bank>> = flow {
        // Unknown or missing providers fall back to "instantpay"
        val type = when (AepsSdk.getInstance().getConfiguration().provider) {
            Provider.FINGPAY -> "fingpay"
            Provider.EKO -> "eko"
            Provider.INSTANTPAY -> "instantpay"
            else -> "instantpay"
        }
        // Writes into the caller's own map, so that map keeps the "type" entry after collection.
        requestParams["type"] = type
        val response = aepsApi.getBanks(requestParams)
        // Any status other than exactly "SUCCESS" yields an empty list, not an error.
        emit(if (response.statuscode == "SUCCESS") response.toBankList() else ArrayList<Bank>())
    }

    suspend fun initiateAeps(requestParams: HashMap<String, String>): Flow<InitiateAepsResponse> = flow {
        val type = when (AepsSdk.getInstance().getConfiguration().provider) {
            Provider.FINGPAY -> "fingpay"
            Provider.EKO -> "eko"
            Provider.INSTANTPAY -> "instantpay"
            else -> "instantpay"
        }
        requestParams["type"] = type
        val response = aepsApi.initiateAeps(requestParams)
        emit(response)
    }

    suspend fun processAeps(
        requestParams: ProcessAepsRequest
    ): Flow<ProcessAepsResponse> = flow {
        val type = when (AepsSdk.getInstance().getConfiguration().provider) {
            Provider.FINGPAY -> "fingpay"
            Provider.EKO -> "eko"
            Provider.INSTANTPAY -> "instantpay"
            else -> "instantpay"
        }
        // Here the type travels as a separate argument instead of being added to the request
        // object.
        val response = aepsApi.processAeps(requestParams, type)
        emit(response)
    }
}

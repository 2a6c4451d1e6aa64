/*
 * Declares the AEPS endpoints as Retrofit suspend calls, with paths relative to the provider's
 * base url. Banks and initiate post their map as form fields; process sends its request object as
 * a JSON body, with type as a query parameter.
 */
package app.data.api

import com.clareinfotech.aepssdk.data.BankListResponse
import com.clareinfotech.aepssdk.data.InitiateAepsResponse
import com.clareinfotech.aepssdk.data.ProcessAepsRequest
import com.clareinfotech.aepssdk.data.ProcessAepsResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/** The AEPS API's calls. */
interface AepsApi {
    @FormUrlEncoded
    @POST("banks")
    suspend fun getBanks(@FieldMap params: Map<String, String>): BankListResponse

    @FormUrlEncoded
    @POST("initiate")
    suspend fun initiateAeps(@FieldMap params: Map<String, String>): InitiateAepsResponse

    @POST("process")
    suspend fun processAeps(@Body request: ProcessAepsRequest, @Query("type") type: String): ProcessAepsResponse
}

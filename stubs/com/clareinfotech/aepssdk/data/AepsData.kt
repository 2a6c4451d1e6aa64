// Stand-in for the AEPS SDK's data classes, which no package registry serves: only the fields
// that this app's AEPS calls carry.
package com.clareinfotech.aepssdk.data

enum class Provider { FINGPAY, EKO, INSTANTPAY }

data class Bank(val id: String, val name: String)

data class BankListResponse(val statuscode: String?, val message: String?, val banks: List<Bank>?)

fun BankListResponse.toBankList(): List<Bank> = banks ?: emptyList()

data class InitiateAepsResponse(val statuscode: String?, val message: String?, val referenceId: String?)

data class ProcessAepsRequest(
    val apiToken: String,
    val referenceId: String,
    val aadhaar: String,
    val bankId: String,
    val amount: String,
    val pidData: String
)

data class ProcessAepsResponse(
    val statuscode: String?,
    val message: String?,
    val referenceId: String?,
    val amount: String?,
    val balance: String?
)

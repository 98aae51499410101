package br.com.calnolio.sdk.android.invoice.data.domain.request

/** The merchant the order is for. */
data class MerchantInfoRequest(val stoneCode: String, val name: String?)

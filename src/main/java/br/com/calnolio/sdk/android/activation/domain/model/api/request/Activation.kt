package br.com.calnolio.sdk.android.activation.domain.model.api.request

/** A terminal's activation for a merchant: the pinpad (or POS) and the merchant's stone code. */
data class Activation(val pinPadInfo: PinPadInfo, val stoneCode: String) {
    data class PinPadInfo(val model: String, val serialNumber: String)
}

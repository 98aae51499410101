package br.com.calnolio.sdk.android.transport.domain.model

/** The servers the SDK talks to; id is the last part of their transport property keys. */
enum class EndpointType(val id: String) {
    PAYMENT("payment"),
    ACTIVATION("activation"),
    POI_REPORT("poi-report"),
    DATETIME("datetime"),
    CANCELLATION("cancellation"),
    CAPTURE("capture"),
    PROBE("probe"),
    PROXY("proxy"),
    INVOICE("invoice")
}

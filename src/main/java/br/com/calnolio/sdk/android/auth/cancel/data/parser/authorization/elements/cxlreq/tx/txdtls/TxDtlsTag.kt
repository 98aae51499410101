package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls

/** <TxDtls>: held by TxTag; the cancellation names its transaction only by its key. */
internal class TxDtlsTag

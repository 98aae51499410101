package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

/** <TxId>: held by TxTag, which writes the transaction's identifier itself. */
internal class TxIdTag

package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls.TxDtlsTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import org.xmlpull.v1.XmlSerializer

/**
 * Child tags are internal so the serialize blocks can write them through this instance.
 */
internal class TxTag(
    internal val txCaptrTag: TxCaptrTag = TxCaptrTag(),
    internal val txIdTag: TxIdTag = TxIdTag(),
    internal val initrTxIdTag: InitrTxIdTag = InitrTxIdTag(),
    internal val rcptTxIdTag: RcptTxIdTag = RcptTxIdTag(),
    internal val txDtlsTag: TxDtlsTag = TxDtlsTag()
) : AbstractTag<InternalCancellation>() {

    companion object {
        private const val TAG: String = "Tx"
        private const val ORIGINAL_TRANSACTION_TAG = "OrgnlTx"
    }

    /**
     * Writes TxCaptr, TxId, OrgnlTx and TxDtls. OrgnlTx's identifier is delegated to
     * TxSerializeItkBlock, which gets this tag to reach the child tags and shouldUseItk.
     */
    override fun serialize(xml: XmlSerializer, data: InternalCancellation?) {
        openAndCloseTag(
            xml = xml,
            tag = TAG
        ) {
            txCaptrTag.serialize(xml, data?.transactionInfo?.isCapture)
            txIdTag.serialize(xml, data?.transactionInfo?.transactionDateTime)
            openAndCloseTag(
                xml = xml,
                tag = ORIGINAL_TRANSACTION_TAG,
                block = TxSerializeItkBlock(
                    tag = this,
                    data = data,
                    xml = xml
                )
            )
            txDtlsTag.serialize(xml, data?.transactionInfo?.amount)
        }
    }

    // The initiator key is used unless a transaction key is present and the cancellation was requested by the customer.
    internal fun shouldUseItk(data: InternalCancellation?): Boolean =
        data?.transactionInfo?.transactionKey.isNullOrEmpty() ||
                data?.cancellationReason != ApiCancellationReason.CUSTOMER_CANCELLATION
}

/*
 * Serves as the body block of the OrgnlTx element and writes exactly one identifier child. It
 * writes the initiator transaction key through InitrTxIdTag when the owning TxTag's shouldUseItk
 * returns true, and otherwise the transaction key through RcptTxIdTag.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import org.xmlpull.v1.XmlSerializer

internal class TxSerializeItkBlock(
    private val tag: TxTag,
    private val data: InternalCancellation?,
    private val xml: XmlSerializer,
    private val transaction: ApiTransactionInfo? = data?.transactionInfo
) : Function0<Unit> {

    override fun invoke() = if (tag.shouldUseItk(data))
        tag.initrTxIdTag.serialize(
            xml = xml,
            data = transaction?.initiatorTransactionKey
        ) else
        tag.rcptTxIdTag.serialize(
            xml = xml,
            data = transaction?.transactionKey
        )
}

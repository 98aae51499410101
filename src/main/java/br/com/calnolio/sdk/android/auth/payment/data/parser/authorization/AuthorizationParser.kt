/*
 * Builds the XML text of a card payment authorization request from an ApiRequest, nesting
 * Document, AccptrAuthstnReq, Hdr and AuthstnReq in that order. marshal writes simple elements
 * itself through two private extensions, tag and text, and hands nested parts to tag objects that
 * write into the same serializer. On each call it asks the provider for a serializer and points it
 * at a fresh StringWriter, whose contents become the result.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization

import android.util.Xml
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.PmtCntxtTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.SaleCntxtTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card.CardSctyCdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card.TrckDataTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card.XpryDtTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr.EnvlpdDataTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.MrchntCtgyCdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.TxCaptrTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls.ICCRltdDataTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls.RcrngTxTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.header.InitgPtyTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransactionTypeEnum
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.xmlpull.v1.XmlSerializer

/**
 * Writes the acceptor authorization request (ISO 20022 caaa.001) of a card payment, element by
 * element through the request's tags.
 */
class AuthorizationParser(
    private val xmlSerializerProvider: () -> XmlSerializer = { Xml.newSerializer() }
) {

    fun marshal(request: ApiRequest): String {
        val writer = StringWriter()
        // setOutput must come before any tag is written; the writer collects all output and is
        // read once, after flush.
        val xml = xmlSerializerProvider().apply { setOutput(writer) }
        val card = request.card
        val transaction = request.transaction
        xml.tag("Document") {
            xml.tag("AccptrAuthstnReq") {
                xml.tag("Hdr") {
                    // The header carries the message function AUTQ and protocol version 2.0 as
                    // fixed values.
                    xml.text("MsgFctn", "AUTQ")
                    xml.text("PrtcolVrsn", "2.0")
                    InitgPtyTag().serialize(xml, request.appInfo)
                }
                xml.tag("AuthstnReq") {
                    xml.tag("Envt") {
                        xml.tag("Mrchnt") { xml.tag("Id") { xml.text("Id", request.merchantInfo.merchantId) } }
                        xml.tag("POI") {
                            xml.tag("Id") { xml.text("Id", request.pinPadInfo.serialNumber) }
                            // Like every text call here, a null platform name drops the whole
                            // element rather than writing an empty one.
                            xml.text("SysNm", request.platformName)
                        }
                        xml.tag("Card") {
                            xml.tag("PlainCardData") {
                                xml.text("PAN", card.pan)
                                xml.text("CardSeqNb", card.sequenceNumber)
                                XpryDtTag().serialize(xml, card.expiryDate)
                                TrckDataTag().serialize(xml, card)
                            }
                            // Expiry date and track data go inside PlainCardData, while the
                            // security code comes after it, still inside Card.
                            CardSctyCdTag().serialize(xml, card)
                        }
                        xml.tag("Crdhldr") {
                            xml.text("Nm", card.cardHolderName)
                            EnvlpdDataTag().serialize(xml, request.encryptionData)
                        }
                    }
                    xml.tag("Cntxt") {
                        // PmtCntxt is written before SaleCntxt, and both tag objects get the whole
                        // request.
                        PmtCntxtTag().serialize(xml, request)
                        SaleCntxtTag().serialize(xml, request)
                    }
                    xml.tag("Tx") {
                        TxCaptrTag().serialize(xml, transaction.isToCapture)
                        xml.tag("TxId") {
                            // The transaction time is the moment marshal runs, formatted without a
                            // zone in the default time zone, not a time taken from the request.
                            xml.text("TxDtTm", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()))
                            xml.text("TxRef", transaction.initiatorId)
                        }
                        xml.text("SaleRefNb", transaction.orderId)
                        // With no sponsored merchant, null reaches the category code tag.
                        MrchntCtgyCdTag().serialize(xml, request.sponsoredMerchantInfo?.merchantCategoryCode)
                        xml.tag("TxDtls") {
                            // The currency is always 986; AcctTp is CHCK only for DEBIT, so CREDIT
                            // or any other type yields CRDT.
                            xml.text("Ccy", "986")
                            xml.text("TtlAmt", transaction.amount)
                            xml.text("AcctTp", if (transaction.transactionType == ApiTransactionTypeEnum.DEBIT) "CHCK" else "CRDT")
                            RcrngTxTag().serialize(xml, transaction.installment)
                            ICCRltdDataTag().serialize(xml, request)
                        }
                    }
                }
            }
        }
        // flush pushes buffered output into the writer; without it the returned string could be
        // cut short.
        xml.flush()
        return writer.toString()
    }

    // Writes whatever the block writes between a start and end tag with no namespace; nesting the
    // blocks builds the element tree.
    private fun XmlSerializer.tag(name: String, block: () -> Unit) {
        startTag(null, name)
        block()
        endTag(null, name)
    }

    private fun XmlSerializer.text(name: String, value: String?) {
        // A null value returns early, so optional fields leave no empty element, but an empty
        // string still writes an empty element.
        value ?: return
        tag(name) { text(value) }
    }
}

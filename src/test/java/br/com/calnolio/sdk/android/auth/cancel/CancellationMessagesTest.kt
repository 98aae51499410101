/*
 * Checks that cancellation request elements are written as expected and that cancellation answers
 * are read into Result values. Request elements go through an XmlSerializer into a string for
 * exact comparison. Answers go through XmlLoader and DataExtractor. Two transaction sources are
 * compared: a ReversionApiRequest from the provider model and an anonymous ApiTransactionInfo
 * whose transaction key can be chosen.
 */
package br.com.calnolio.sdk.android.auth.cancel

import android.util.Xml
import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.DataExtractor
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.envt.POITag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.TxTag
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.CancelTransactionStatus
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.io.StringReader
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.providers.model.auth.revert.CancellationReason
import stone.providers.model.auth.revert.DeviceInfo
import stone.providers.model.auth.revert.MerchantInfo
import stone.providers.model.auth.revert.ReversionApiRequest
import stone.providers.model.auth.revert.TransactionInfo

@RunWith(RobolectricTestRunner::class)
class CancellationMessagesTest {

    /**
     * Runs block against a serializer that writes into a string, then returns the text. The flush
     * comes before reading, so pending output is in the writer.
     */
    private fun write(block: (org.xmlpull.v1.XmlSerializer) -> Unit): String {
        val writer = StringWriter()
        Xml.newSerializer().apply { setOutput(writer); block(this); flush() }
        return writer.toString()
    }

    /**
     * One fixed timestamp is shared by both transaction sources, so every expected TxDtTm has the
     * same text.
     */
    private val at: Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse("2026-12-17T10:30:00")!!

    /**
     * A captured transaction with initiator key ITK1 and amount 1500, device serial SN9, model P2,
     * cancelled by the customer.
     */
    private val reversion = ReversionApiRequest(
        TransactionInfo("ITK1", true, "1500", at), MerchantInfo("123"), DeviceInfo("SN9", "Sunmi", "P2"),
        CancellationReason.CUSTOMER_CANCELLATION)

    /**
     * A transaction that is not captured, with the given transaction key, initiator key ITK2 and
     * amount 10.
     */
    private fun withKey(key: String) = object : ApiTransactionInfo {
        override val transactionKey = key
        override val initiatorTransactionKey = "ITK2"
        override val isCapture = false
        override val amount = "10"
        override val transactionDateTime = at
    }

    @Test
    fun requestElementsNameDeviceAndTransaction() {
        // The POI system name is the model, a dash, then the serial.
        assertEquals("<POI><SysNm>P2 - SN9</SysNm></POI>", write { POITag().serialize(it, reversion) })
        val tx = reversion.transactionInfo
        // The provider request names the original transaction by its initiator id, ITK1, and
        // carries its capture flag and amount. Ccy is the same constant in every case.
        assertEquals("<Tx><TxCaptr>true</TxCaptr><TxId><TxDtTm>2026-12-17T10:30:00</TxDtTm></TxId>" +
            "<OrgnlTx><InitrTxId>ITK1</InitrTxId></OrgnlTx><TxDtls><Ccy>986</Ccy><TtlAmt>1500</TtlAmt></TxDtls></Tx>",
            write { TxTag().serialize(it, InternalCancellation(tx, reversion.cancellationReason)) })
        // With a transaction key and a customer cancellation, the original transaction is named by
        // its receipt id instead.
        assertEquals("<Tx><TxCaptr>false</TxCaptr><TxId><TxDtTm>2026-12-17T10:30:00</TxDtTm></TxId>" +
            "<OrgnlTx><RcptTxId>ATK</RcptTxId></OrgnlTx><TxDtls><Ccy>986</Ccy><TtlAmt>10</TtlAmt></TxDtls></Tx>",
            write { TxTag().serialize(it, InternalCancellation(withKey("ATK"), ApiCancellationReason.CUSTOMER_CANCELLATION)) })
        // The same transaction cancelled for a timeout is named by its initiator id, ITK2, not by
        // its key.
        assertEquals("<Tx><TxCaptr>false</TxCaptr><TxId><TxDtTm>2026-12-17T10:30:00</TxDtTm></TxId>" +
            "<OrgnlTx><InitrTxId>ITK2</InitrTxId></OrgnlTx><TxDtls><Ccy>986</Ccy><TtlAmt>10</TtlAmt></TxDtls></Tx>",
            write { TxTag().serialize(it, InternalCancellation(withKey("ATK"), ApiCancellationReason.TRANSACTION_TIMEOUT)) })
    }

    /**
     * Loads the XML text and hands it to DataExtractor, which returns a Result.
     */
    private fun extract(xml: String) = DataExtractor.extract(XmlLoader(StringReader(xml)))

    @Test
    fun responseIsReadIntoCancellationData() {
        // A full approved answer: APPR becomes APPROVED, and TxRef, the response reason and the
        // balance amount are copied as text.
        val approved = extract("<Document><AccptrCxlRspn><CxlRspn><Tx><TxId><TxDtTm>2026-12-17T10:30:00</TxDtTm>" +
            "<TxRef>R1</TxRef></TxId></Tx><TxRspn><AuthstnRslt><RspnToAuthstn><Rspn>APPR</Rspn><RspnRsn>0000</RspnRsn>" +
            "</RspnToAuthstn></AuthstnRslt></TxRspn><Bal><Amt>12.50</Amt></Bal></CxlRspn></AccptrCxlRspn></Document>")
            as Result.Success
        assertEquals(CancelTransactionStatus.APPROVED, approved.data.cancellationTransactionStatus)
        assertEquals("R1", approved.data.transactionReference)
        assertEquals("0000", approved.data.responseReason)
        assertEquals("12.50", approved.data.accountBalance)
        // An empty CxlRspn still gives Success, with the status NO_RSPN_TAG marking the missing
        // response.
        val noCode = extract("<Document><AccptrCxlRspn><CxlRspn/></AccptrCxlRspn></Document>") as Result.Success
        assertEquals(CancelTransactionStatus.NO_RSPN_TAG, noCode.data.cancellationTransactionStatus)
        // A rejection document gives Error with the reject reason and the additional info.
        assertEquals(Result.Error("IMSG", "No transaction"), extract(
            "<Document><AccptrRjctn><Rjctn><RjctRsn>IMSG</RjctRsn><AddtlInf>No transaction</AddtlInf></Rjctn></AccptrRjctn></Document>"))
    }
}

/*
 * Tests cancellation against an in-process authorizer stub started before each test:
 * cancelTransaction sends the request and getCancellationData turns the response into a status and
 * messages. Other tests check the request XML built from a transaction, and how codes and reasons
 * in a hand-written response map to status and text.
 */
package stone.helper

import br.com.calnolio.sdk.android.AuthorizerStub
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.application.xml.classes.AcceptorCancellationAdviceResponse
import stone.application.xml.enums.ResponseCodeEnum
import stone.database.transaction.TransactionObject
import stone.environment.Environment
import stone.utils.XmlUtils

@RunWith(RobolectricTestRunner::class)
class CancellationHelperTest {

    @Before
    fun setUp() {
        AuthorizerStub.start()
    }

    /**
     * Gives a random initiator key on each call so every transaction is new to the stub; the
     * acquirer key stays null unless passed.
     */
    private fun transaction(atk: String? = null) = TransactionObject().apply {
        amount = "1500"
        date = "2026-12-17"
        time = "10:30:00"
        initiatorTransactionKey = UUID.randomUUID().toString()
        acquirerTransactionKey = atk
        isCapture = true
    }

    @Test
    fun cancelsATransactionOnceAtTheAuthorizer() {
        val helper = CancellationHelper()
        val tx = transaction()
        val first = helper.getCancellationData(helper.cancelTransaction(Environment.PRODUCTION, tx))
        assertEquals(ResponseCodeEnum.Approved, first.status)
        assertEquals("Cancelamento realizado com sucesso.", first.authorizerMessage)
        // Sending the same transaction again is declined as already cancelled, so the stub keeps
        // track of cancelled transactions across calls.
        val again = helper.getCancellationData(helper.cancelTransaction(Environment.PRODUCTION, tx))
        assertEquals(ResponseCodeEnum.Declined, again.status)
        assertEquals("Cancelamento negado - Transação já cancelada", again.authorizerMessage)
    }

    @Test
    fun requestNamesTheTransactionByTheAcquirerKeyWhenKnown() {
        val helper = CancellationHelper()
        val byItk = helper.buildCancellationRequestXml(transaction())
        // With no acquirer key the request names the transaction by initiator id, and RcptTxId
        // must be absent.
        assertTrue(byItk, byItk.contains("<MsgFctn>CCAV</MsgFctn>") && byItk.contains("<InitrTxId>") && !byItk.contains("RcptTxId"))
        // Date and time are joined with a T into one TxDtTm value.
        assertTrue(byItk, byItk.contains("<TtlAmt>1500</TtlAmt>") && byItk.contains("<TxDtTm>2026-12-17T10:30:00</TxDtTm>"))
        val byAtk = helper.buildCancellationRequestXml(transaction("ATK9"))
        // With an acquirer key, RcptTxId carries it and the initiator id is left out.
        assertTrue(byAtk, byAtk.contains("<RcptTxId>ATK9</RcptTxId>") && !byAtk.contains("InitrTxId"))
    }

    /**
     * Deserializes a minimal response holding only the code and reason, then reads it through
     * getCancellationData.
     */
    private fun answer(code: String, reason: String) = CancellationHelper().getCancellationData(
        XmlUtils.deserializeXml(arrayOf(AcceptorCancellationAdviceResponse::class.java),
            "<Document><AccptrCxlAdvcRspn><CxlAdvcRspn><TxRspn><AuthstnRslt><RspnToAuthstn><Rspn>$code</Rspn>" +
                "<RspnRsn>$reason</RspnRsn></RspnToAuthstn></AuthstnRslt></TxRspn></CxlAdvcRspn></AccptrCxlAdvcRspn></Document>")
            as AcceptorCancellationAdviceResponse)

    @Test
    fun declineReasonsMapToStatusAndMessage() {
        // Reason 1234 gets the generic message.
        assertEquals("O cancelamento não pode ser realizado.", answer("DECL", "1234").authorizerMessage)
        // Reason 9114 turns a decline into TechnicalError, while the status text still reads as a
        // decline.
        val technical = answer("DECL", "9114")
        assertEquals(ResponseCodeEnum.TechnicalError, technical.status)
        assertEquals("Cancelamento negado", technical.statusAsString)
        val error = answer("TECH", "0")
        // TECH maps to no status at all, yet the status text is Erro.
        assertEquals(null, error.status)
        assertEquals("Erro", error.statusAsString)
    }
}

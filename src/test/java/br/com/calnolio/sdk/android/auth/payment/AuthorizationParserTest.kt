/*
 * Authorization tests. request() builds a PaymentApiRequest and AuthorizationParser marshals it.
 * The XML is then either searched for expected fragments or posted with NetworkConnector to the
 * PAYMENT address and read back as an AcceptorAuthorisationResponse. setUp must call
 * AuthorizerStub.start first, because it sets the transport properties that give
 * TransportComponent that address.
 */
package br.com.calnolio.sdk.android.auth.payment

import br.com.calnolio.sdk.android.AuthorizerStub
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.AuthorizationParser
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.classes.AcceptorAuthorisationResponse
import stone.application.xml.enums.ResponseCodeEnum
import stone.network.NetworkConnector
import stone.providers.model.auth.payment.AuthenticationMethodEnum
import stone.providers.model.auth.payment.ClientAppInfo
import stone.providers.model.auth.payment.DeviceInfo
import stone.providers.model.auth.payment.EntryModeEnum
import stone.providers.model.auth.payment.MerchantData
import stone.providers.model.auth.payment.PaymentApiRequest
import stone.providers.model.auth.payment.PaymentRequestData
import stone.utils.XmlUtils
import stone.utils.extensions.iccRelatedDataOrEmpty

@RunWith(RobolectricTestRunner::class)
class AuthorizationParserTest {

    @Before
    fun setUp() {
        AuthorizerStub.start()
    }

    /**
     * Card expiry as a two-digit year and month, shifted from now by monthsFromNow. The default
     * yyMM(24) is two years ahead, and yyMM(0) is the current month.
     */
    private fun yyMM(monthsFromNow: Int) =
        SimpleDateFormat("yyMM").format(Calendar.getInstance().apply { add(Calendar.MONTH, monthsFromNow) }.time)

    /**
     * The defaults give a credit payment of 1500 in 3 instalments. Track data is filled only for
     * MAG and chip data only for ICC, so each request carries a single way the card was read.
     */
    private fun request(mode: EntryModeEnum, expiry: String = yyMM(24), amount: String = "1500", parcels: Int? = 3, appName: String = "organizador") =
        PaymentApiRequest(
            PaymentRequestData(
                "4111111111111111", expiry, "01", "MARIA SILVA", mode,
                PaymentRequestData.AuthenticationData(AuthenticationMethodEnum.ONLINE_PIN, null),
                if (mode == EntryModeEnum.MAG) PaymentRequestData.MagStripeData("123", "", "4111111111111111=2812", "") else null,
                if (mode == EntryModeEnum.ICC) PaymentRequestData.IccData("4111111111111111=2812", "9F2608AABBCCDD") else null,
                PaymentRequestData.TransactionDetail(false, TypeOfTransactionEnum.CREDIT, amount, "ITK-1", "ORD-1",
                    parcels?.let { PaymentRequestData.InstalmentData(it, false) })
            ),
            ClientAppInfo("1.0", appName, "partik.organizador"), null,
            DeviceInfo(true, "4.8.3", "Sunmi", "P2", "SN9", "13"), MerchantData("123456789"), false
        )

    private fun authorize(request: PaymentApiRequest): AcceptorAuthorisationResponse {
        // Posts the marshalled XML to the configured PAYMENT address, then parses the reply text
        // into the response class.
        val answer = NetworkConnector.post(TransportComponent.transportConfigRepository.get(EndpointType.PAYMENT),
            AuthorizationParser().marshal(request))
        return XmlUtils.deserializeXml(arrayOf(AcceptorAuthorisationResponse::class.java), answer) as AcceptorAuthorisationResponse
    }

    /**
     * Shortcut to the authorisation result nested in the response.
     */
    private fun AcceptorAuthorisationResponse.result() = data.authorisationResponse.transactionResponse.authorisationResult

    @Test
    fun chipPaymentIsAuthorized() {
        val response = authorize(request(EntryModeEnum.ICC))
        assertEquals(ResponseCodeEnum.Approved, response.result().responseToAuthorisation.response)
        // The test fixes only the length of the authorisation code, six characters.
        assertEquals(6, response.result().authorisationCode.length)
        // The expected ICC related data differs between this approval and the decline below.
        assertEquals("8A023030", response.iccRelatedDataOrEmpty())
    }

    @Test
    fun requestShape() {
        // Expiry yyMM(0) lets the test compute the expected XpryDt from today as yyyy-MM.
        val chip = AuthorizationParser().marshal(request(EntryModeEnum.ICC, expiry = yyMM(0)))
        val thisMonth = SimpleDateFormat("yyyy-MM").format(Date())
        // ShrtNm joins the app name, " v" and the version. Chip entry gives CICC, instalments are
        // of merchant type with their count, and the chip data is copied unchanged.
        for (part in listOf("<MsgFctn>AUTQ</MsgFctn>", "<ShrtNm>organizador v1.0</ShrtNm><Id>partik.organizador</Id>",
                "<XpryDt>$thisMonth</XpryDt>", "<TrckData><TrckNb>2</TrckNb><TrckVal>4111111111111111=2812</TrckVal></TrckData>",
                "<PmtCntxt><CardDataNtryMd>CICC</CardDataNtryMd><FllbckInd>false</FllbckInd></PmtCntxt>",
                "<TxCaptr>true</TxCaptr>", "<RcrngTx><InstlmtTp>MCHT</InstlmtTp><TtlNbOfPmts>3</TtlNbOfPmts></RcrngTx>",
                "<ICCRltdData>9F2608AABBCCDD</ICCRltdData>", "<EnvlpdData />"))
            assertTrue(part + " in " + chip, chip.contains(part))
        // A magstripe request with no instalments and a 40-character app name. The name is
        // expected cut to 30 characters, and the instalment block becomes NONE with 0 payments.
        val stripe = AuthorizationParser().marshal(request(EntryModeEnum.MAG, parcels = null, appName = "x".repeat(40)))
        for (part in listOf("<CardDataNtryMd>MGST</CardDataNtryMd>", "<CardSctyCd><CSCVal>123</CSCVal></CardSctyCd>",
                "<RcrngTx><InstlmtTp>NONE</InstlmtTp><TtlNbOfPmts>0</TtlNbOfPmts></RcrngTx>", "<ShrtNm>${"x".repeat(30)} v1.0</ShrtNm>"))
            assertTrue(part + " in " + stripe, stripe.contains(part))
        // Magstripe output has no ICC data and one TrckData element: its first and last index are
        // equal.
        assertTrue(stripe, !stripe.contains("ICCRltdData") && stripe.indexOf("<TrckData>") == stripe.lastIndexOf("<TrckData>"))
    }

    @Test
    fun authorizerDeclinesAmountsOverItsLimit() {
        // An amount of 2000000 is over the local authorizer's limit, so the answer is Declined
        // with reason 1016.
        val declined = authorize(request(EntryModeEnum.ICC, amount = "2000000"))
        assertEquals(ResponseCodeEnum.Declined, declined.result().responseToAuthorisation.response)
        assertEquals("1016", declined.result().responseToAuthorisation.responseReason)
        assertEquals("8A023035", declined.iccRelatedDataOrEmpty())
    }
}

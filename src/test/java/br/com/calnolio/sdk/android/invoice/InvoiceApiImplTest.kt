/*
 * Runs InvoiceApiImpl against the local authorizer started by AuthorizerStub, in sandbox. order()
 * creates a payment order and follow() waits for its receipt. Each turns the callbacks into one
 * value through a CompletableFuture with a ten-second wait. The last test builds
 * GetPaymentOrderReceiptRepository directly, with host repositories that fail on purpose, to watch
 * polling retry and then time out.
 */
package br.com.calnolio.sdk.android.invoice

import br.com.calnolio.sdk.android.AuthorizerStub
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.sdk.android.infrastructure.http.response.HttpStatusCodeException
import br.com.calnolio.sdk.android.invoice.data.domain.request.MerchantInfoRequest
import br.com.calnolio.sdk.android.invoice.data.domain.request.MetadataInfoRequest
import br.com.calnolio.sdk.android.invoice.data.repository.GetPaymentOrderReceiptRepository
import br.com.calnolio.sdk.android.invoice.domain.InvoiceApiImpl
import br.com.calnolio.sdk.android.invoice.domain.exception.TransactionStatusException
import br.com.calnolio.sdk.android.invoice.domain.model.Installment
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentCardType
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum
import br.com.calnolio.sdk.android.invoice.domain.model.request.PaymentInfo
import br.com.calnolio.sdk.android.invoice.domain.model.request.toCreatePaymentOrderRepository
import br.com.calnolio.sdk.android.invoice.domain.model.response.CardPaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.InstantPaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.GsonBuilder
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test

class InvoiceApiImplTest {
    private lateinit var api: InvoiceApiImpl

    @Before
    fun setUp() {
        AuthorizerStub.start()
        // Set before InvoiceApiImpl is built, and cleared in tearDown so that later tests do not
        // inherit it.
        System.setProperty("stone.environment", "SANDBOX")
        api = InvoiceApiImpl()
    }

    @After
    fun tearDown() {
        System.clearProperty("stone.environment")
    }

    /**
     * Returns the new order's ITK when the answer status is CREATED. Otherwise it returns the
     * other status, or the error given to the failure callback, so tests can cast to the type they
     * expect.
     */
    private fun order(amount: Long, type: PaymentTypeEnum?, product: PaymentCardType?, authorization: String = "key"): Any {
        // A fresh random ITK for each call, so each call asks for a distinct order.
        val itk = UUID.randomUUID().toString()
        val request = PaymentInfo(itk, "order-1", amount, paymentType = type, product = product,
            installment = Installment(Installment.InstallmentType.MERCHANT, 2))
            .toCreatePaymentOrderRepository("stone", MerchantInfoRequest("123456789", "Loja"),
                MetadataInfoRequest.SystemMetadata("organizador", "4.8.3"),
                MetadataInfoRequest.DeviceMetadata("Sunmi", "P2", "SN1"))
        val done = CompletableFuture<Any>()
        // Both callbacks complete the same future, and the second argument of each is ignored.
        api.createPaymentOrder(authorization, request, { r, _ -> done.complete(r.transactionStatus) }, { e, _ -> done.complete(e) })
        val result = done.get(10, TimeUnit.SECONDS)
        return if (result == TransactionStatusEnum.CREATED) itk else result
    }

    /**
     * Adds each intermediate status to changes. Returns the final receipt, the text "aborted" if
     * the third callback fires, or the error.
     */
    private fun follow(itk: String, changes: MutableList<TransactionStatusEnum> = mutableListOf()): Any {
        val done = CompletableFuture<Any>()
        api.getPaymentOrderReceipt("key", itk, { r, _ -> changes.add(r.status) }, { r, _ -> done.complete(r) },
            { done.complete("aborted") }, { e, _ -> done.complete(e) })
        return done.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun createsACardOrderAndFollowsItUntilPaid() {
        // A credit card order of 1500 with no payment type given.
        val itk = order(1500, null, PaymentCardType.CREDIT) as String
        val changes = mutableListOf<TransactionStatusEnum>()
        val receipt = follow(itk, changes) as CardPaymentOrderReceipt
        // Exactly one intermediate status, RESERVED, is reported before the final PAID receipt.
        assertEquals(listOf(TransactionStatusEnum.RESERVED), changes)
        assertEquals(TransactionStatusEnum.PAID, receipt.status)
        assertEquals(1500L, receipt.transaction.amount)
        assertEquals(CardPaymentOrderReceipt.ProductType.CREDIT, receipt.cardPaymentData.product)
        assertEquals("CARD_PAYMENT", receipt.paymentType)
    }

    @Test
    fun responseMapping() {
        // A PIX order is read into an InstantPaymentOrderReceipt whose amount equals the order's.
        val pix = follow(order(2000, PaymentTypeEnum.PIX, null) as String) as InstantPaymentOrderReceipt
        assertEquals(2000L, pix.instantPaymentData.amount)
        // An order of 2000000 is created, but following it ends in REFUSED.
        assertEquals(TransactionStatusEnum.REFUSED, (follow(order(2000000, PaymentTypeEnum.PIX, null) as String) as PaymentOrderReceipt).status)
        // Amount 0 is rejected at creation with a TransactionStatusException of status FAILED and
        // code 400.
        val refused = order(0, PaymentTypeEnum.PIX, null) as TransactionStatusException
        assertEquals(TransactionStatusEnum.FAILED, refused.status)
        assertEquals("400", refused.code)
        // An empty authorization gives HTTP 401, and following an unknown ITK gives 404.
        assertEquals(401, (order(100, PaymentTypeEnum.PIX, null, authorization = "") as HttpStatusCodeException).status)
        assertEquals(404, (follow("no-such-order") as HttpStatusCodeException).status)
    }

    /**
     * Builds a receipt repository whose host is the given repository's URL plus the text held in
     * id. The same reference is handed to the repository, and the host reads it on each lookup.
     * Polls every 50 ms until timeout, then returns the final status, "aborted", or the error.
     */
    private fun poll(hosts: PriorityHostRepository, itk: String, timeout: Long): Any {
        val id = AtomicReference<String>()
        val byId = object : PriorityHostRepository by hosts {
            // The cast expects the wrapped repository to give a URL host, not an IP one.
            override fun getPriorityHost() = PriorityHost.URL((hosts.getPriorityHost() as PriorityHost.URL).url + "/" + id.get())
        }
        val repository = GetPaymentOrderReceiptRepository(Http(ConnectionManager(byId, ConnectionData())),
            GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").create(), id)
        val done = CompletableFuture<Any>()
        repository.getPaymentOrderReceipt("key", itk, { _, _ -> }, { r, _ -> done.complete(r.status) },
            { done.complete("aborted") }, { e, _ -> done.complete(e) }, timeoutTime = timeout, waitingTime = 50)
        return done.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun receiptPollRetriesAfterTransportErrorsAndStopsAtItsTimeout() {
        // A debit card order of 700 to poll.
        val itk = order(700, null, PaymentCardType.DEBIT) as String
        val good = CommonPriorityHostRepository(EndpointType.INVOICE)
        val tries = AtomicInteger()
        val flaky = object : PriorityHostRepository {
            // The first two lookups give an address expected to fail, and later ones give the real
            // invoice host, so success needs at least three lookups.
            override fun getPriorityHost() =
                if (tries.incrementAndGet() <= 2) PriorityHost.URL("https://localhost:1/invoice") else good.getPriorityHost()
            override fun fallbackHost() = PriorityHost.URL("https://localhost:1/invoice")
            // Failures are not recorded.
            override fun onFailure(priorityHostFailureTypeEnum: PriorityHostFailureTypeEnum) {}
        }
        // With a ten-second timeout, polling gets past the failed tries and reaches PAID.
        assertEquals(TransactionStatusEnum.PAID, poll(flaky, itk, 10_000))
        assertTrue(tries.get() > 2)
        // Keeps flaky's other members but returns the failing fallback address on every host
        // lookup, so no request reaches the server.
        val down = object : PriorityHostRepository by flaky {
            override fun getPriorityHost() = fallbackHost()
        }
        // A 300 ms timeout: polling ends with a ReadException whose message is Timeout.
        val timedOut = poll(down, itk, 300)
        assertTrue(timedOut.toString(), timedOut is ReadException && timedOut.message == "Timeout")
    }
}

/*
 * Both repositories share one host repository: the receipt side wraps it so every host it hands
 * out gets the current receipt id appended, while failure reports still reach the wrapped
 * instance. Each repository has its own Http and ConnectionManager, so cancelling one leaves the
 * other's request running. Dates in answers are parsed with milliseconds and an ISO 8601 zone such
 * as "Z" or an offset.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.invoice.data.domain.request.CreatePaymentOrderRequest
import br.com.calnolio.sdk.android.invoice.data.domain.response.CreatePaymentOrderResponse
import br.com.calnolio.sdk.android.invoice.data.repository.CreatePaymentOrderRepository
import br.com.calnolio.sdk.android.invoice.data.repository.GetPaymentOrderReceiptRepository
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Payment orders (QR code / instant payment): creates an order on the invoice endpoint and follows
 * its receipt, which lives at the endpoint's address plus "/" and the order's transaction id.
 */
class InvoiceApiImpl(
    hostRepository: PriorityHostRepository = CommonPriorityHostRepository(EndpointType.INVOICE),
    gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").create()
) {

    companion object {
        val logger: Logger = LoggerFactory.getLogger("InvoiceApiImpl")
    }

    /**
     * Shared with the receipt repository; withId reads it on every host lookup, so each request's
     * address uses the value held when that request is built.
     */
    private val receiptId = AtomicReference<String>()

    /**
     * Uses the plain host, so orders go to the endpoint's base address.
     */
    private val createRepository = CreatePaymentOrderRepository(http(hostRepository), gson)

    /**
     * Kotlin delegation: only the two host getters are overridden, and onFailure goes straight to
     * hostRepository, so connection failures on receipt requests count against the same hosts.
     */
    private val receiptRepository = GetPaymentOrderReceiptRepository(
        http(object : PriorityHostRepository by hostRepository {
            // ConnectionManager asks for the host on every request, so the current id and any host
            // change in hostRepository are picked up each time.
            override fun getPriorityHost() = withId(hostRepository.getPriorityHost())
            override fun fallbackHost() = withId(hostRepository.fallbackHost())
        }),
        gson,
        receiptId
    )

    /**
     * Builds a new ConnectionManager per call with a JSON Content-Type header, which
     * ConnectionManager also uses as the body's media type instead of its application/xml default.
     */
    private fun http(repository: PriorityHostRepository) =
        Http(ConnectionManager(repository, ConnectionData().also { it.addHeader("Content-Type", "application/json") }))

    /**
     * Trailing slashes are trimmed first so exactly one separates base and id: an IP path
     * "/orders/" with id "42" gives "/orders/42"; a URL host gets the same on its whole URL.
     */
    private fun withId(host: PriorityHost): PriorityHost = when (host) {
        is PriorityHost.URL -> PriorityHost.URL(host.url.trimEnd('/') + "/" + receiptId.get())
        is PriorityHost.IP -> host.copy(path = host.path.trimEnd('/') + "/" + receiptId.get())
    }

    fun createPaymentOrder(
        authorization: String,
        request: CreatePaymentOrderRequest,
        onComplete: (CreatePaymentOrderResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit
    ) = createRepository.createPaymentOrder(authorization, request, onComplete, onError)

    /**
     * Each caller callback is wrapped before reaching the repository; the change and completion
     * wrappers are also handed onError.
     */
    fun getPaymentOrderReceipt(
        authorization: String,
        transactionId: String,
        onChange: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
        onComplete: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
        onAbort: (List<SendEvent>) -> Unit,
        onError: (Throwable, List<SendEvent>) -> Unit
    ) = receiptRepository.getPaymentOrderReceipt(
        authorization,
        transactionId,
        GetPaymentOrderReceiptOnChange(onChange, onError),
        GetPaymentOrderReceiptOnComplete(onComplete, onError),
        GetPaymentOrderReceiptOnAbort(onAbort),
        GetPaymentOrderReceiptOnError(onError)
    )

    /** Waits for the order's final receipt only; the events of its changes on the way come first. */
    fun probePaymentOrderReceipt(
        authorization: String,
        transactionId: String,
        onComplete: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
        onAbort: (List<SendEvent>) -> Unit,
        onError: (Throwable, List<SendEvent>) -> Unit
    ) {
        // Mutable box the change lambda overwrites with each change's event list; it starts as an
        // empty list so it is never null when handed to the completion wrapper.
        val changeEvents = Ref.ObjectRef<List<SendEvent>>().apply { element = listOf() }
        // The caller gets no change callbacks here; the lambda only keeps the latest event list.
        receiptRepository.getPaymentOrderReceipt(
            authorization,
            transactionId,
            { _, events -> changeEvents.element = events },
            ProbePaymentOrderReceiptOnComplete(onComplete, changeEvents, onError),
            ProbePaymentOrderReceiptOnAbort(onAbort),
            ProbePaymentOrderReceiptOnError(onError)
        )
    }

    /**
     * Only the receipt repository is told to abort; a create request in flight goes on.
     */
    fun abort() = receiptRepository.abort()
}

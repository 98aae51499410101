/*
 * Transport tests. They cover endpoint addresses per environment and gateway from
 * TransportComponent's config, the date-time endpoint, host choice through PHCHelper with a fake
 * PHC binder, and PHC setup at activation. PhcService records its calls so tests can check what
 * was asked and in what order, and phc() puts it into a PHCHelper. Environment and gateway are
 * system properties that tests set and tearDown clears.
 */
package br.com.calnolio.sdk.android.transport

import br.com.calnolio.sdk.android.AuthorizerStub
import br.com.calnolio.sdk.android.activation.data.repository.datetime.ServerDateTimeRepository
import br.com.calnolio.sdk.android.activation.data.repository.phc.PHCConfigurationRepository
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.activation.domain.model.datetime.response.DateTimeResponse
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http
import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransportTest {

    /** The PHC service as a test gives it: one priority host per service, and what it was told. */
    private class PhcService(private val host: ServiceHost?) : PHCBinderContract {
        /**
         * Log of calls, in order: service names, update reasons, terminal identifier and
         * environment.
         */
        val calls = mutableListOf<Any>()
        /**
         * Logs the service name and returns the host given at construction, which may be null.
         */
        override fun priorityHost(serviceName: String) = host.also { calls.add(serviceName) }
        /**
         * Asking this fake for a fallback host throws.
         */
        override fun fallbackHost(serviceName: String): ServiceHost? = throw IllegalStateException("no fallback")
        /**
         * The !! makes a null reason throw instead of being logged.
         */
        override fun updateHosts(reason: RequestReasonEnum?) { calls.add(reason!!) }
        override fun configure(terminalIdentifier: TerminalIdentifier, environmentEnum: EnvironmentEnum) {
            calls.add(terminalIdentifier)
            calls.add(environmentEnum)
        }
    }

    /**
     * Puts the fake into the helper's _service field.
     */
    private fun phc(service: PhcService) = PHCHelper().apply { _service = service }

    @Before
    fun setUp() {
        AuthorizerStub.start()
    }

    @After
    fun tearDown() {
        System.clearProperty("stone.environment")
        System.clearProperty("stone.gateway")
    }

    @Test
    fun serverDateAndTimeComeFromTheDateTimeEndpoint() {
        // In sandbox the address configured by AuthorizerStub is used.
        System.setProperty("stone.environment", "SANDBOX")
        val answer = CompletableFuture<Any>()
        ServerDateTimeRepository().getDateTime({ answer.complete(it) }, { answer.complete(it) })
        val dateTime = (answer.get(10, TimeUnit.SECONDS) as DateTimeResponse).dateTime
        // The server time must be within one minute of this machine's clock.
        assertTrue(dateTime.toString(), Math.abs(dateTime.time - System.currentTimeMillis()) < 60_000)
    }

    @Test
    fun endpointAddressesPerEnvironmentAndGateway() {
        val repository = TransportComponent.transportConfigRepository
        // In staging the cancellation address comes from fixed configuration, and PROXY gives
        // empty text.
        System.setProperty("stone.environment", "STAGING")
        assertEquals("https://localhost:8444/cancellation", repository.get(EndpointType.CANCELLATION))
        assertEquals("", repository.get(EndpointType.PROXY))
        System.setProperty("stone.gateway", "PAGARME")
        // With this gateway set, asking for PAYMENT throws IllegalAccessError.
        assertTrue(runCatching { repository.get(EndpointType.PAYMENT) }.exceptionOrNull() is IllegalAccessError)
    }

    @Test
    fun productionAsksPhcForTheHostAndFallsBackToTheConfiguredOne() {
        // PHC answers with an IP host on port 1, where connecting is expected to fail.
        val dead = PhcService(ServiceHost("", "127.0.0.1", 1))
        val hosts = CommonPriorityHostRepository(EndpointType.DATETIME, phcHelper = phc(dead))
        val configured = TransportComponent.transportConfigRepository.get(EndpointType.DATETIME)
        // With no environment set, the host comes from PHC. Host name and path come from the
        // configured address, IP and port from PHC.
        assertEquals(PriorityHost.IP("localhost", "127.0.0.1", 1, "/datetime"), hosts.getPriorityHost())
        // Clears the lookup above from the log, so only calls made by the send remain.
        dead.calls.clear()
        val answer = CompletableFuture<Int>()
        // The send still gets status 200: the first connection fails and the request goes on to
        // the fallback host.
        Http(ConnectionManager(hosts, ConnectionData())).send(onComplete = { r, _ -> answer.complete(r.status) },
            onError = { e, _ -> answer.completeExceptionally(e) })
        assertEquals(200, answer.get(10, TimeUnit.SECONDS))
        // The send asks PHC once, by service name, then reports CONNECTION_FAILURE through
        // updateHosts.
        assertEquals(listOf<Any>("tms-poiactivation-v1-datetime", RequestReasonEnum.CONNECTION_FAILURE), dead.calls)
        // The fallback is the configured address as a URL host, not an answer from PHC.
        assertEquals(PriorityHost.URL(configured), hosts.fallbackHost())
        System.setProperty("stone.environment", "SANDBOX")
        // In sandbox PHC is skipped, and the priority host is the sandbox property.
        assertEquals(PriorityHost.URL(TransportConfigProperties.getProperty("stone.v1.transport.sandbox.datetime", "")), hosts.getPriorityHost())
    }

    @Test
    fun phcIsConfiguredForTheTerminalAndItsEnvironment() {
        val service = PhcService(null)
        System.setProperty("stone.environment", "STAGING")
        // Activation with model P2, serial SN9 and a merchant id configures PHC.
        PHCConfigurationRepository(EnvironmentRepository(), phc(service)).configure(Activation(Activation.PinPadInfo("P2", "SN9"), "123456789"))
        // The terminal identifier is passed first, then the staging environment as SANDBOX.
        assertEquals(listOf<Any>(TerminalIdentifier("P2", "SN9", "123456789"), EnvironmentEnum.SANDBOX), service.calls)
    }
}

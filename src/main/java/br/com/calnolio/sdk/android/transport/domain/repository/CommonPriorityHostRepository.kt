/*
 * Resolves the host that one endpoint type should reach. In production, priority and fallback
 * hosts come from the PHC service. Its answer becomes an IP-based PriorityHost that takes its
 * path, and its name when blank, from the locally configured URL. Every other environment uses the
 * configured URL string directly. onFailure forwards a mapped failure reason to the PHC service,
 * and only does so in production.
 */
package br.com.calnolio.sdk.android.transport.domain.repository

import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import br.com.calnolio.sdk.android.environment.di.EnvironmentComponent
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import org.slf4j.LoggerFactory
import java.net.URL

class CommonPriorityHostRepository(
  private val endpointType: EndpointType,
  private val transportConfigRepository: TransportConfigRepository = TransportComponent.transportConfigRepository,
  private val environmentRepository: EnvironmentRepository = EnvironmentComponent.environmentRepository,
  private val phcHelper: PHCHelper = PHCHelper.getInstance()
) : PriorityHostRepository {

  companion object {
    private val logger = LoggerFactory.getLogger("CommonPriorityHostRepository")
  }

  override fun getPriorityHost(): PriorityHost =
    if (environmentRepository.environment == EnvironmentEnum.PRODUCTION)
      getPriorityHostFromPhc()
    else
      getLocalPriorityHost()

  override fun fallbackHost(): PriorityHost =
    if (environmentRepository.environment == EnvironmentEnum.PRODUCTION)
      getFallbackPriorityHostFromPhc()
    else
      getLocalPriorityHost()

  override fun onFailure(priorityHostFailureTypeEnum: PriorityHostFailureTypeEnum) {
    if (environmentRepository.environment == EnvironmentEnum.PRODUCTION) {
      phcHelper.service.updateHosts(
        priorityHostFailureTypeEnum.toRequestReasonEnum()
      )
    }
  }

  /**
   * Unlike the fallback path, exceptions from priorityHost are not caught here and reach the
   * caller.
   */
  private fun getPriorityHostFromPhc() =
    makeServiceHost(
      phcHelper.service.priorityHost(
        getServiceName()
      )
    )

  /**
   * NoMoreHostsException is rethrown so callers can tell that hosts are exhausted. Any other
   * Throwable is logged and answered with the configured URL instead.
   */
  private fun getFallbackPriorityHostFromPhc() =
    try {
      makeServiceHost(
        phcHelper.service.fallbackHost(
          getServiceName()
        )
      )
    } catch (e: NoMoreHostsException) {
      throw e
    } catch (t: Throwable) {
      logger.error(
        "getFallbackPriorityHostFromPhc: " + t + " happened in  phcHelper.service.fallbackHost"
      )
      getLocalPriorityHost()
    }

  /**
   * A null service host falls back to the configured URL. java.net.URL throws
   * MalformedURLException if the configuration lookup returned its empty default.
   */
  private fun makeServiceHost(serviceHost: ServiceHost?): PriorityHost =
    serviceHost?.let {
      val localTransportUrl = URL(
        transportConfigRepository.get(
          endpointType
        )
      )

      PriorityHost.IP(
        name = it.name.ifBlank { localTransportUrl.host },
        ip = it.ip,
        port = it.port,
        path = localTransportUrl.path
      )
    } ?: getLocalPriorityHost()

  private fun getLocalPriorityHost() =
    PriorityHost.URL(
      transportConfigRepository.get(
        endpointType
      )
    )

  /**
   * Chooses the PHC service name per endpoint. Only PAYMENT, CANCELLATION and CAPTURE vary with
   * SdkConfiguration.gateway; the others use one name regardless of gateway.
   */
  private fun getServiceName() =
    when (endpointType) {
      EndpointType.PAYMENT -> if (SdkConfiguration.gateway == AcquirerGateway.STONE) "authorizer" else "authorizer_pagar_me"
      EndpointType.ACTIVATION -> "tms-poiactivation-v1-activation"
      EndpointType.POI_REPORT -> "tms-poireport-v2"
      EndpointType.DATETIME -> "tms-poiactivation-v1-datetime"
      EndpointType.CANCELLATION -> if (SdkConfiguration.gateway == AcquirerGateway.STONE) "authorizer-cancellation" else "cancellation_pagar_me"
      EndpointType.CAPTURE -> if (SdkConfiguration.gateway == AcquirerGateway.STONE) "authorizer-capture" else "capture_pagar_me"
      EndpointType.PROBE -> "authorizer-probe"
      EndpointType.PROXY -> "tms-poiproxy"
      EndpointType.INVOICE -> "authorizer-qrcode"
    }

  /**
   * Maps each failure type one-to-one onto the request reason that updateHosts expects.
   */
  private fun PriorityHostFailureTypeEnum.toRequestReasonEnum() =
    when (this) {
      PriorityHostFailureTypeEnum.CONNECTION -> RequestReasonEnum.CONNECTION_FAILURE
      PriorityHostFailureTypeEnum.COMMUNICATION -> RequestReasonEnum.COMMUNICATION_FAILURE
    }

}

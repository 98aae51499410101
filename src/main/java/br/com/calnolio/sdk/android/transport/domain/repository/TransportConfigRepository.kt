/*
 * Looks up endpoint URL strings in TransportConfigProperties under a dotted key. The key is built
 * from a prefix, version, module, environment id and endpoint id, and the environment is read on
 * every call. A missing key yields an empty string rather than an error.
 */
package br.com.calnolio.sdk.android.transport.domain.repository

import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import br.com.calnolio.sdk.android.transport.TransportConfigProperties
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType

class TransportConfigRepository(
  private val environmentRepository: EnvironmentRepository
) {

  fun get(endpointType: EndpointType): String =
    TransportConfigProperties.getProperty(
      makePropertyKey(
        endpointType = endpointType,
        environment = environmentRepository.environment
      ),
      ""
    )

  /**
   * For example, PAYMENT in PRODUCTION under the first gateway gives
   * "$PREFIX.v1.transport.production." followed by the endpoint's id.
   */
  private fun makePropertyKey(endpointType: EndpointType, environment: EnvironmentEnum): String {
    if(SdkConfiguration.gateway == AcquirerGateway.STONE){
      return "$PREFIX.$VERSION.$MODULE.${environment.getEnvironmentId()}.${endpointType.id}"
    }else{
      // Any other gateway supports only PRODUCTION; every other environment throws
      // IllegalAccessError before a key is built.
      if(environment != EnvironmentEnum.PRODUCTION){
        throw IllegalAccessError("Gateway Pagar-me not working in ambient ${environment.name}")
      }

      return when(endpointType){
        // Only these three endpoints switch to PREFIX_PAGARME, while activation, reports and the
        // remaining endpoints keep the shared PREFIX.
        EndpointType.CAPTURE, EndpointType.PAYMENT, EndpointType.CANCELLATION -> "$PREFIX_PAGARME.$VERSION.$MODULE.${environment.getEnvironmentId()}.${endpointType.id}"
        else -> "$PREFIX.$VERSION.$MODULE.${environment.getEnvironmentId()}.${endpointType.id}"
      }
    }

  }

  /**
   * Turns each environment into the lowercase segment used in property keys, with INTERNAL_HOMOLOG
   * becoming hyphenated.
   */
  private fun EnvironmentEnum.getEnvironmentId() =
    when (this) {
      EnvironmentEnum.PRODUCTION -> "production"
      EnvironmentEnum.CERTIFICATION -> "certification"
      EnvironmentEnum.SANDBOX -> "sandbox"
      EnvironmentEnum.INTERNAL_HOMOLOG -> "internal-homolog"
      EnvironmentEnum.STAGING -> "staging"
    }

  companion object{
    private const val PREFIX = "stone"
    private const val PREFIX_PAGARME = "pagarme"
    private const val MODULE = "transport"
    private const val VERSION = "v1"
  }
}

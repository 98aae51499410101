/*
 * Turns an Activation and the SDK's current environment into the terminal identifier and
 * environment value that the PHC client library takes, then passes both to the helper's service in
 * one configure call. Each private helper builds one of the two arguments.
 */
package br.com.calnolio.sdk.android.activation.data.repository.phc

import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository

class PHCConfigurationRepository(
    private val environmentRepository: EnvironmentRepository,
    private val phcHelper: PHCHelper = PHCHelper.getInstance()
) {
    /**
     * Returns whatever service.configure returns; the helper is PHCHelper.getInstance() unless
     * another one is passed to the constructor.
     */
    fun configure(activation: Activation) = phcHelper.run {
        service.configure(getTerminalIdentifier(activation), getEnvironmentEnum())
    }

    private fun getTerminalIdentifier(activation: Activation): TerminalIdentifier =
        activation.pinPadInfo.run {
            TerminalIdentifier(
                terminalModel = model,
                terminalSerialNumber = serialNumber,
                stoneCode = activation.stoneCode
            )
        }

    private fun getEnvironmentEnum(): EnvironmentEnum = environmentRepository.environment.let {
        // The when is used as an expression and has no else, so a new value in the SDK enum stops
        // compilation here until it is mapped.
        when (it) {
            br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum.PRODUCTION -> EnvironmentEnum.PRODUCTION
            br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum.CERTIFICATION -> EnvironmentEnum.CERTIFICATION
            br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum.SANDBOX -> EnvironmentEnum.SANDBOX
            // INTERNAL_HOMOLOG, STAGING and SANDBOX all reach PHC as the same SANDBOX value.
            br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum.INTERNAL_HOMOLOG -> EnvironmentEnum.SANDBOX
            br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum.STAGING -> EnvironmentEnum.SANDBOX
        }
    }
}

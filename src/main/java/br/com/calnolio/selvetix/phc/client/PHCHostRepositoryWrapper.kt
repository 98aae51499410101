/*
 * Forwards every repository call to whatever implementation the supplied provider returns at call
 * time, so the backing service can change without rebuilding the wrapper.
 */
package br.com.calnolio.selvetix.phc.client

import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.selvetix.phc.client.repository.PHCHostRepository

class PHCHostRepositoryWrapper internal constructor(
    private val serviceProvider: () -> PHCHostRepository?,
) : PHCHostRepository {


    /**
     * The provider is read again on each call, and a null result from it makes the lookup return
     * null.
     */
    override fun priorityHost(serviceName: String): ServiceHost? {
        return serviceProvider()?.priorityHost(serviceName)
    }


    override fun fallbackHost(serviceName: String): ServiceHost? {
        return serviceProvider()?.fallbackHost(serviceName)
    }

    /**
     * When the provider has no current implementation, the call does nothing and reports no error.
     */
    override fun updateHosts(reason: RequestReasonEnum?) {
        serviceProvider()?.updateHosts(reason)
    }


    override fun configure(
        terminalIdentifier: TerminalIdentifier,
        environmentEnum: EnvironmentEnum,
    ) {
        serviceProvider()?.configure(terminalIdentifier, environmentEnum)
    }


}

/*
 * priorityHost finds the service name in DefaultHost's table for the current environment and takes
 * its first host. fallbackHost has no further host to give. configure is the only call that
 * changes state, by switching which table later lookups read.
 */
package br.com.calnolio.selvetix.phc.client

import android.content.Context
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException

/**
 * Answers while the PHC service is not bound: the default hosts of the configured environment
 * (production until configured).
 */
class DummyService(@Suppress("UNUSED_PARAMETER") context: Context) : PHCBinderContract {

    private var environment = EnvironmentEnum.PRODUCTION

    /**
     * Null when the environment's table has no such service or the service's host list is empty.
     */
    override fun priorityHost(serviceName: String): ServiceHost? =
        DefaultHost.byEnvironment(environment)[serviceName]?.hosts?.firstOrNull()

    /**
     * Throws on every call, so a caller that moves past the priority host ends with
     * NoMoreHostsException.
     */
    override fun fallbackHost(serviceName: String): ServiceHost? = throw NoMoreHostsException(serviceName)

    override fun updateHosts(reason: RequestReasonEnum?) = Unit

    /**
     * The terminal identifier is ignored; only the environment is kept, and the next priorityHost
     * call reads its table.
     */
    override fun configure(terminalIdentifier: TerminalIdentifier, environmentEnum: EnvironmentEnum) {
        environment = environmentEnum
    }
}

/*
 * Resolves a service name to hosts: a priority host first and fallback hosts after it. It also
 * asks for a renewal of the hosts, with the reason, and takes the terminal identity and
 * environment through configure.
 */
package br.com.calnolio.selvetix.phc.client.repository

import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier

/** Priority hosts of the terminal's services (PHC). */
interface PHCHostRepository {
    fun priorityHost(serviceName: String): ServiceHost?
    fun fallbackHost(serviceName: String): ServiceHost?
    fun updateHosts(reason: RequestReasonEnum?)
    fun configure(terminalIdentifier: TerminalIdentifier, environmentEnum: EnvironmentEnum)
}

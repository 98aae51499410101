// Stand-in for the terminal's PHC service (another program on the card terminal that gives each
// service's priority hosts). It answers the hosts that the setting "phc.hosts" names
// ("ip:port,ip:port", default "127.0.0.1:443"), in that order, for every service.
package br.com.calnolio.selvetix.phc.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException

class PHCService : Service() {

    /** The reasons the clients gave for renewing the hosts, latest last. */
    val reportedReasons = mutableListOf<RequestReasonEnum?>()

    private val nextHost = mutableMapOf<String, Int>()

    private fun hosts() = System.getProperty("phc.hosts", "127.0.0.1:443").split(",").map {
        ServiceHost("", it.substringBeforeLast(":"), it.substringAfterLast(":").toInt())
    }

    inner class LocalBinder : Binder(), PHCBinderContract {
        val service get() = this@PHCService

        override fun priorityHost(serviceName: String): ServiceHost? {
            nextHost[serviceName] = 1
            return hosts().first()
        }

        override fun fallbackHost(serviceName: String): ServiceHost? {
            val index = nextHost[serviceName] ?: 1
            nextHost[serviceName] = index + 1
            return hosts().getOrNull(index) ?: throw NoMoreHostsException(serviceName)
        }

        override fun updateHosts(reason: RequestReasonEnum?) {
            reportedReasons.add(reason)
            nextHost.clear()
        }

        override fun configure(terminalIdentifier: TerminalIdentifier, environmentEnum: EnvironmentEnum) = Unit
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()
}

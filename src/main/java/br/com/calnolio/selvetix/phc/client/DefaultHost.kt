/*
 * Builds a name-to-service table from the host list that matches the chosen environment; STAGING
 * and INTERNAL_HOMOLOG share the staging list, and any other environment gives an empty map.
 */
package br.com.calnolio.selvetix.phc.client

import br.com.calnolio.selvetix.phc.client.hosts.CertificationHost
import br.com.calnolio.selvetix.phc.client.hosts.ProductionHost
import br.com.calnolio.selvetix.phc.client.hosts.SandboxHost
import br.com.calnolio.selvetix.phc.client.hosts.StagingHost
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.Service

internal object DefaultHost {

    fun byEnvironment(env: EnvironmentEnum): Map<String, Service> {
        return when (env) {
            // When two services share a name, associateBy keeps the later one.
            EnvironmentEnum.PRODUCTION -> ProductionHost.getHost().associateBy { it.name }
            EnvironmentEnum.SANDBOX -> SandboxHost.getHost().associateBy { it.name }
            EnvironmentEnum.CERTIFICATION -> CertificationHost.getHost().associateBy { it.name }
            EnvironmentEnum.STAGING -> StagingHost.getHost().associateBy { it.name }
            EnvironmentEnum.INTERNAL_HOMOLOG -> StagingHost.getHost().associateBy { it.name }
            else -> emptyMap()
        }
    }
}

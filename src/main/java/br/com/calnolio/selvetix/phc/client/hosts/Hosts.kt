package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service

/**
 * The services the SDK asks hosts for. Their addresses come from the PHC service; the defaults list
 * none, so a caller without the service uses its own configured address.
 */
private val SERVICE_NAMES = listOf(
    "authorizer", "authorizer-cancellation", "authorizer-capture", "authorizer-probe", "authorizer-qrcode",
    "tms-poiactivation-v1-activation", "tms-poiactivation-v1-datetime", "tms-poireport-v2", "tms-poiproxy",
    "tms-poihostcommunication"
)

private fun services() = SERVICE_NAMES.map { Service(it) }

object ProductionHost { fun getHost(): List<Service> = services() }

object SandboxHost { fun getHost(): List<Service> = services() }

object CertificationHost { fun getHost(): List<Service> = services() }

object StagingHost { fun getHost(): List<Service> = services() }

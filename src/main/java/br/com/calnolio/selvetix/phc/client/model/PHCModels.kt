package br.com.calnolio.selvetix.phc.client.model

enum class EnvironmentEnum { PRODUCTION, CERTIFICATION, SANDBOX, INTERNAL_HOMOLOG, STAGING }

/** Why the client asks the PHC service to renew its hosts. */
enum class RequestReasonEnum { CONNECTION_FAILURE, COMMUNICATION_FAILURE }

/** A service the terminal reaches, with its hosts in order of priority. */
data class Service(val name: String, val hosts: List<ServiceHost> = emptyList())

/** A host of a service: its TLS/Host name (blank: the request's own) and its address. */
data class ServiceHost(var name: String, val ip: String, val port: Int)

data class TerminalIdentifier(val terminalModel: String, val terminalSerialNumber: String, val stoneCode: String)

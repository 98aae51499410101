package br.com.calnolio.selvetix.phc.client.model.error

/** Every host of the service has been tried. */
class NoMoreHostsException(serviceName: String) : RuntimeException("No more hosts for $serviceName")

/*
 * The five environment names a system configuration can hold.
 */
package br.com.calnolio.selvetix.datacontainer.api.system.config.model

enum class EnvironmentEnum { PRODUCTION, CERTIFICATION, SANDBOX, INTERNAL_HOMOLOG, STAGING }

package br.com.calnolio.sdk.android.environment.data

import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum

/**
 * The environment the SDK talks to: the setting "stone.environment" (an EnvironmentEnum name),
 * production when it is not given.
 */
class EnvironmentRepository {

    val environment: EnvironmentEnum
        get() = EnvironmentEnum.valueOf(System.getProperty("stone.environment", EnvironmentEnum.PRODUCTION.name))
}

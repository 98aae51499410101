/*
 * Maps the data-container configuration environment onto the PHC client's own environment enum,
 * each constant to the one of the same name. The when is an expression, so it must be exhaustive,
 * and a constant added to the source enum without a branch here stops this from compiling.
 */
package br.com.calnolio.selvetix.phc.client.utils

import br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum

internal fun EnvironmentEnum.toPHCEnvironment() = when (this) {
    EnvironmentEnum.PRODUCTION -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.PRODUCTION
    EnvironmentEnum.CERTIFICATION -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.CERTIFICATION
    EnvironmentEnum.SANDBOX -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.SANDBOX
    EnvironmentEnum.INTERNAL_HOMOLOG -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.INTERNAL_HOMOLOG
    EnvironmentEnum.STAGING -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.STAGING
}

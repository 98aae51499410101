/*
 * Maps instalment types between the data container's InstalmentType and the SDK's
 * InstalmentTypeEnum, and parses the container names from strings.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import stone.application.xml.enums.InstalmentTypeEnum

/**
 * This when has no else branch, so it must cover every InstalmentType constant, and adding a
 * constant stops compilation here until it is mapped.
 */
fun InstalmentType.toSdkInstalmentType(): InstalmentTypeEnum {
    return when (this) {
        InstalmentType.NONE -> InstalmentTypeEnum.None
        InstalmentType.MERCHANT -> InstalmentTypeEnum.Merchant
        InstalmentType.ISSUER -> InstalmentTypeEnum.Issuer
    }
}

/**
 * Only "MERCHANT" and "ISSUER" are matched; "NONE", an empty string or any other text gives None.
 */
fun String.toSdkInstalmentType(): InstalmentTypeEnum {
    return when (this) {
        InstalmentType.MERCHANT.name -> InstalmentTypeEnum.Merchant
        InstalmentType.ISSUER.name -> InstalmentTypeEnum.Issuer
        else -> InstalmentTypeEnum.None
    }
}


fun InstalmentTypeEnum.toDataContainerInstalmentType(): InstalmentType {
    return when (this) {
        InstalmentTypeEnum.None -> InstalmentType.NONE
        InstalmentTypeEnum.Issuer -> InstalmentType.ISSUER
        InstalmentTypeEnum.Merchant -> InstalmentType.MERCHANT
    }
}

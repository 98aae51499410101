/*
 * Converts merchant data between the data container's MerchantQuery and MerchantCommand and the
 * SDK's UserModel. The query direction also writes the device's Android release, manufacturer and
 * model from Build into the user's phone data, so its result depends on the device it runs on. The
 * command direction fills absent optional fields with defaults and derives the tax ID type from
 * the digit count of the document number.
 */
package stone.utils.datacontainermapper

import android.os.Build
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import stone.user.UserModel

fun MerchantQuery.toSdkUserModel(): UserModel {
    return UserModel().apply {
        merchantName = this@toSdkUserModel.displayName
        saleAffiliationKey = this@toSdkUserModel.sak
        affiliationKey = this@toSdkUserModel.affiliationKey
        setMerchantPassword("1234")
        merchantDocumentNumber = this@toSdkUserModel.taxIdentificationNumber
        stoneCode = this@toSdkUserModel.stoneCode
        currencyCode = this@toSdkUserModel.currencyCode
        merchantAddress = this@toSdkUserModel.address.toSdkAddress()
        userPhone.setMerchantAndroidVersion(Build.VERSION.RELEASE)
        userPhone.setMerchantPhoneFactory(Build.MANUFACTURER)
        userPhone.setMerchantPhoneModel(Build.MODEL)
    }
}

/**
 * A null affiliation key becomes an empty external identifier, and a null currency code becomes
 * UserModel.CURRENCY_CODE_DEFAULT.
 */
fun UserModel.toMerchantCommand(): MerchantCommand {
    return MerchantCommand(
        stoneCode = stoneCode,
        sak = saleAffiliationKey,
        displayName = merchantName,
        externalIdentifier = affiliationKey ?: "",
        promoterIdentifier = "",
        taxIdentificationType = merchantDocumentNumber.toTaxIdentificationType(),
        taxIdentificationNumber = merchantDocumentNumber,
        currencyCode = currencyCode ?: UserModel.CURRENCY_CODE_DEFAULT,
        reference = "",
        countryCode = "",
        postalCode = "",
        address =  merchantAddress.toDataContainerAddress(),
        metadata = "")
}

/**
 * Only digits are counted: "123.456.789-09" strips to 11 digits and gives CPF, while any other
 * count, empty included, gives CNPJ.
 */
fun String.toTaxIdentificationType() : TaxIdentificationType {
    return if (this.removeNotNumbers().length == 11) {
        TaxIdentificationType.CPF
    } else {
        TaxIdentificationType.CNPJ
    }
}

fun String.removeNotNumbers() : String {
    return replace(Regex("\\D"), "")
}

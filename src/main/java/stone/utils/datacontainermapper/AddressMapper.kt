/*
 * Copies a merchant address between the data container's Address and the SDK's MerchantAddress,
 * field by field. Only the district changes name: neighborhood on one side, distric on the other.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import stone.user.MerchantAddress

fun Address.toSdkAddress(): MerchantAddress = MerchantAddress().apply {
    street = this@toSdkAddress.street
    number = this@toSdkAddress.number
    complement = this@toSdkAddress.complement
    distric = neighborhood
    zipCode = this@toSdkAddress.zipCode
    city = this@toSdkAddress.city
    state = this@toSdkAddress.state
}

fun MerchantAddress.toDataContainerAddress(): Address =
    Address(street, number, complement, distric, zipCode, city, state)

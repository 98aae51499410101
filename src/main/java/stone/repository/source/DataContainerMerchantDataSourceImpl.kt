/*
 * Turns a transaction into a sub-merchant command and inserts it at the provider path
 * sub_merchant/, using the data container client built from the context. The insert takes a
 * converter lambda, so the command becomes content values only through toValues. toValues maps
 * each command field and each field of the nested address to its own column.
 */
package stone.repository.source

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.resolver.toContentValues
import stone.database.transaction.TransactionObject
import stone.utils.datacontainermapper.dataContainer
import stone.utils.datacontainermapper.toDataContainerSubMerchantCommand

/**
 * The data container's sub-merchants (path sub_merchant), through its client.
 */
internal class DataContainerMerchantDataSourceImpl(context: Context) : DataContainerMerchantDataSource {

    private val resolver = context.dataContainer()

    override fun saveSubMerchant(transaction: TransactionObject) {
        resolver.insert("sub_merchant/", transaction.toDataContainerSubMerchantCommand()) { it.toValues() }
    }

    /**
     * The column names are fixed by the provider; the address fields are flattened into
     * sub_merchant_* columns next to the command's own fields.
     */
    private fun SubMerchantCommand.toValues() = mapOf(
        "sub_merchant_code" to code,
        "sub_merchant_tax_identification_number" to taxIdentificationNumber,
        "sub_merchant_registered_identifier" to subMerchantRegisteredIdentifier,
        "sub_merchant_category_code" to subMerchantCategoryCode,
        "sub_merchant_street" to address.street, "sub_merchant_number" to address.number,
        "sub_merchant_complement" to address.complement, "sub_merchant_neighborhood" to address.neighborhood,
        "sub_merchant_zip_code" to address.zipCode, "sub_merchant_city" to address.city, "sub_merchant_state" to address.state
    ).toContentValues()
}

/*
 * Stores the sub-merchant details carried by a transaction in the data container.
 */
package stone.repository.source

import stone.database.transaction.TransactionObject

/**
 * The data container's merchants.
 */
interface DataContainerMerchantDataSource {
    fun saveSubMerchant(transaction: TransactionObject)
}

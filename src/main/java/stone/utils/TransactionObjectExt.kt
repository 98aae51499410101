package stone.utils

import stone.database.transaction.TransactionObject

/**
 * True when the transaction was made for a sub-merchant.
 */
fun TransactionObject.containsSubMerchantData(): Boolean =
    !subMerchantRegisteredIdentifier.isNullOrEmpty() || !subMerchantTaxIdentificationNumber.isNullOrEmpty()

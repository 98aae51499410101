/*
 * Module-internal record of a transaction's key, capture flag, amount and time.
 */
package stone.providers.model.auth.revert

import java.util.Date

internal data class TransactionInfo(val key: String, val isCapture: Boolean, val amount: String, val transactionDateTime: Date)

package br.com.calnolio.selvetix.datacontainer.api.transaction

data class Card(
    val aid: String,
    val cardBrandId: Int,
    val cardBrandName: String,
    val balance: String,
    val cardHolderName: String,
    val cardHolderNumberWithLast4Numbers: String,
    val cne: String,
    val appLabel: String,
    val cvm: String,
    val entryMode: EntryMode,
    val transactionType: TransactionType,
    val cardHolder: CardHolder,
    val voucherType: VoucherType,
    val serviceCode: String
) {
    enum class EntryMode { MAG, ICC, PICC, PICC_MAG, QR_CODE, UNKNOWN }
}

/** A card update carries the same fields as the card. */
typealias CardCommand = Card

data class CardHolder(val email: String)

enum class VoucherType { None }

enum class TransactionType { CREDIT, DEBIT, VOUCHER, INSTANT_PAYMENT }

enum class InstalmentType { NONE, MERCHANT, ISSUER }

enum class PaymentBusinessModel { FULL_ACQUIRER }

enum class Status { PENDING, APPROVED, DENIED, PENDING_REVERSAL, UNKNOWN, REVERSED, CANCELLED, TECHNICAL_ERROR }

/** The detailed_transaction path is not served by the provider; it keeps the transaction's fields. */
data class DetailedTransactionQuery(val transaction: TransactionQuery)

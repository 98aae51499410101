/*
 * Maps transaction types between the SDK enum and the data-container TransactionType, in both
 * directions.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType

import stone.application.enums.TypeOfTransactionEnum

/**
 * PIX and INSTANT_PAYMENT both become INSTANT_PAYMENT, so a PIX transaction reads back as
 * INSTANT_PAYMENT.
 */
fun TypeOfTransactionEnum.toDataContainerTransactionType(): TransactionType = when (this) {
    TypeOfTransactionEnum.CREDIT -> TransactionType.CREDIT
    TypeOfTransactionEnum.DEBIT -> TransactionType.DEBIT
    TypeOfTransactionEnum.VOUCHER -> TransactionType.VOUCHER
    TypeOfTransactionEnum.PIX -> TransactionType.INSTANT_PAYMENT
    TypeOfTransactionEnum.INSTANT_PAYMENT -> TransactionType.INSTANT_PAYMENT
}

/**
 * Compares the text against data-container type names. Any other text throws IllegalStateException
 * through error().
 */
fun String.toSdkTransactionType() = when {
    this == TransactionType.CREDIT.name -> TypeOfTransactionEnum.CREDIT
    this == TransactionType.DEBIT.name -> TypeOfTransactionEnum.DEBIT
    this == TransactionType.VOUCHER.name -> TypeOfTransactionEnum.VOUCHER
    this == TransactionType.INSTANT_PAYMENT.name -> TypeOfTransactionEnum.INSTANT_PAYMENT

    else -> error("transaction type $this not exists.")
}

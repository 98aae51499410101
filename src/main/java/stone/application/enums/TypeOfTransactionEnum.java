/*
 * Payment kinds; TransactionDAO stores them by ordinal, so reordering changes stored rows.
 */
package stone.application.enums;

public enum TypeOfTransactionEnum {
    DEBIT,
    CREDIT,
    VOUCHER,
    PIX,
    INSTANT_PAYMENT
}

/*
 * States of a transaction; TransactionDAO stores them by ordinal, so their order must stay fixed.
 */
package stone.application.enums;

public enum TransactionStatusEnum {
    APPROVED,
    DECLINED,
    TECHNICAL_ERROR,
    CANCELLED,
    UNKNOWN,
    PENDING,
    REVERSED,
    DECLINED_BY_CARD,
    PENDING_REVERSAL,
    REJECTED,
    WITH_ERROR
}

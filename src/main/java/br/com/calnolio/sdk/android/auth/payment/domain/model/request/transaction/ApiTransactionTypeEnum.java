/*
 * Types ApiTransaction.getTransactionType returns: debit, credit or voucher.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction;

public enum ApiTransactionTypeEnum {
    DEBIT, CREDIT, VOUCHER
}

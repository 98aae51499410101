/*
 * Read-only view of a payment's transaction: amount as a string, type, identifiers, instalments,
 * channel, and fallback and capture flags.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction;

public interface ApiTransaction {
    boolean isFallbackEnabled();

    ApiTransactionTypeEnum getTransactionType();

    String getAmount();

    String getInitiatorId();

    String getOrderId();

    ApiInstalment getInstallment();

    boolean isToCapture();

    String getTransactionChannel();
}

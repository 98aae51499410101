/*
 * Encrypted cardholder content; RcptTag writes its key derivation id and encrypted key.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request;

public interface ApiEncryptionData {
    ApiEncryptionContentTypeEnum getEncryptionContentType();

    String getKeyDerivationId();

    String getEncryptedKey();

    String getEncryptedData();
}

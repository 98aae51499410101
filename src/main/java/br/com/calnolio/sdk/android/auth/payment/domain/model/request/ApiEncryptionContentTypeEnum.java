/*
 * Six content types an ApiEncryptionData reports through getEncryptionContentType.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request;

public enum ApiEncryptionContentTypeEnum {
    PLAIN_DATA, SIGNED_DATA, ENVELOPE_DATA, DIGESTED_DATA, ENCRYPTED_DATA, AUTHENTICATED_DATA
}

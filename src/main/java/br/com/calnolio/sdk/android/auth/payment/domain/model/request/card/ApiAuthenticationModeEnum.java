/*
 * Values ApiCard.getAuthenticationMode can return; the enum holds no data.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card;

public enum ApiAuthenticationModeEnum {
    BYPASS, OFFLINE_PIN, ONLINE_PIN, PAPER_SIGNATURE, SIGNATURE_CAPTURE
}

/*
 * Read-only view of a request's card: its identity, entry and authentication modes, and
 * magnetic-stripe and chip data held in separate types.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card;

public interface ApiCard {
    String getPan();

    String getExpiryDate();

    String getSequenceNumber();

    String getCardHolderName();

    ApiEntryModeEnum getEntryMode();

    ApiMagStripeData getMagStripeData();

    ApiIccData getIccData();

    ApiAuthenticationModeEnum getAuthenticationMode();
}

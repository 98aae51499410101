/*
 * Magnetic-stripe data of a card request: security code and three tracks.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card;

public interface ApiMagStripeData {
    String getSecurityCode();

    String getMagTrack1();

    String getMagTrack2();

    String getMagTrack3();
}

/*
 * Chip data a card request carries: a track 2 string and EMV data.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card;

public interface ApiIccData {
    String getIccTrack2();

    String getEmvData();
}

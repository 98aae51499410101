/*
 * Pinpad details; marshal writes only the serial number, as the POI id.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request;

public interface ApiPinPadInfo {
    String getManufacturer();

    String getModel();

    String getSerialNumber();

    String getVersionNumber();
}

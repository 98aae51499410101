/*
 * App version and names, handed to InitgPtyTag inside the request header.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request;

public interface ApiAppInfo {
    String getVersion();

    String getInternalName();

    String getPackageName();
}

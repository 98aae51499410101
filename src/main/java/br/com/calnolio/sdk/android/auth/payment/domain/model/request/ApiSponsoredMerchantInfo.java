package br.com.calnolio.sdk.android.auth.payment.domain.model.request;

/** The sub-merchant a payment facilitator sells for. */
public interface ApiSponsoredMerchantInfo {
    String getStreetName();

    String getCity();

    String getPostalAddress();

    String getRegisteredIdentifier();

    String getTaxIdentificationNumber();

    String getMerchantCategoryCode();
}

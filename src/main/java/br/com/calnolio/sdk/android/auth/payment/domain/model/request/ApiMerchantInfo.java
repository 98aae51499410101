package br.com.calnolio.sdk.android.auth.payment.domain.model.request;

/** The merchant that accepts the payment. */
public interface ApiMerchantInfo {
    String getMerchantId();
}

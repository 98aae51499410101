/*
 * Everything marshal reads to write an authorization request. The tag objects get either the whole
 * request or one part of it, and in marshal only getSponsoredMerchantInfo is read through a null
 * check.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request;

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard;
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransaction;

/** A card payment to authorize, as the authorization request's elements read it. */
public interface ApiRequest {
    ApiCard getCard();

    ApiEncryptionData getEncryptionData();

    ApiTransaction getTransaction();

    ApiPinPadInfo getPinPadInfo();

    ApiAppInfo getAppInfo();

    ApiMerchantInfo getMerchantInfo();

    ApiSponsoredMerchantInfo getSponsoredMerchantInfo();

    String getPlatformName();
}

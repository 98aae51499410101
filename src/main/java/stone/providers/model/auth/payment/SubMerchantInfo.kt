/*
 * Passes the sub-merchant's fields, each of which may be null, to the ApiSponsoredMerchantInfo
 * getters under different names.
 */
package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiSponsoredMerchantInfo

/** The sub-merchant a payment facilitator sells for. */
data class SubMerchantInfo(
    private val address: String?,
    private val city: String?,
    private val postalCode: String?,
    private val registeredIdentifier: String?,
    private val taxIdentificationNumber: String?,
    private val categoryCode: String?
) : ApiSponsoredMerchantInfo {
    /**
     * The whole address string is handed out as the street name.
     */
    override fun getStreetName() = address

    override fun getCity() = city

    /**
     * The postal code is what getPostalAddress returns.
     */
    override fun getPostalAddress() = postalCode

    override fun getRegisteredIdentifier() = registeredIdentifier

    override fun getTaxIdentificationNumber() = taxIdentificationNumber

    override fun getMerchantCategoryCode() = categoryCode
}

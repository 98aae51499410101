/*
 * Module-internal record that holds only the merchant's id.
 */
package stone.providers.model.auth.revert

internal data class MerchantInfo(val id: String)

/*
 * The ways card data can be read, carried as cardDataEntryMode.
 */
package stone.providers.model.auth.payment

enum class EntryModeEnum {
    ICC,
    PICC,
    MAG,
    PICC_MAG
}

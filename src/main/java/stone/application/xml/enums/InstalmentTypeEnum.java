/*
 * Who grants the instalments of a sale: none, the merchant or the issuer.
 */
package stone.application.xml.enums;

public enum InstalmentTypeEnum {
    None, Merchant, Issuer
}

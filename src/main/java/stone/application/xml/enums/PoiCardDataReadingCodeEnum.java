/*
 * Ways the terminal can read card data, from magnetic stripe to contactless.
 */
package stone.application.xml.enums;

public enum PoiCardDataReadingCodeEnum {
    Tag, Physical, BarCode, MagneticStripe, ICC, AccountData, Contactless, EMVContactless
}

/*
 * Where output goes: the cardholder or merchant display, or a receipt.
 */
package stone.application.xml.enums;

public enum UserInterfaceCodeEnum {
    CardholderDisplay, CardholderReceipt, MerchantDisplay, MerchantReceipt
}

/*
 * Channels a payment comes through, such as mobile POS or e-commerce.
 */
package stone.application.xml.enums;

public enum TransactionChannelCodeEnum {
    MobilePOS, MailOrder, TelephoneOrder, ElectronicCommerce, TelevisionPayment
}

/*
 * Card brands a transaction can report, as TransactionObject.getCardBrand returns them.
 */
package stone.application.enums;

public enum CardBrandEnum {
    MASTERCARD,
    VISA,
    TICKET,
    VR,
    ELO,
    ALELO,
    SODEXO,
    HIPERCARD,
    HIPER,
    COOPER,
    SENFF,
    AMEX,
    VERDECARD,
    DINERS_CLUB,
    EN_ROUTE,
    UNKNOWN
}

/*
 * Kinds of account a payment can draw on, such as savings or checking.
 */
package stone.application.xml.enums;

public enum AccountTypeEnum {
    Default, Savings, Checking, CreditCard, Universal, Investment, EpurseCard
}

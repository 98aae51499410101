/*
 * Kinds of extra amount, such as cashback, gratuity, fees or tax.
 */
package stone.application.xml.enums;

public enum AmountCodeTypeEnum {
    Cashback, Gratuity, Fees, Rebates, ValueAddedTax
}

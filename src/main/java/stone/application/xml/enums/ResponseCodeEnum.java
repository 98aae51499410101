/*
 * The authorizer's verdict, read by constant name from the Rspn element.
 */
package stone.application.xml.enums;

public enum ResponseCodeEnum {
    Declined, Approved, TechnicalError
}

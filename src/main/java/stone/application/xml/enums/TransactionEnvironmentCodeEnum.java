/*
 * Where the sale takes place: a merchant, private or public environment.
 */
package stone.application.xml.enums;

public enum TransactionEnvironmentCodeEnum {
    Merchant, Private, Public
}

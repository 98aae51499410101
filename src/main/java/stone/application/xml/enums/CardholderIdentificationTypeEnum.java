/*
 * Documents that can identify the cardholder, such as passport or license.
 */
package stone.application.xml.enums;

public enum CardholderIdentificationTypeEnum {
    PassportNumber, DriversLicenseNumber, EmployeeNumber, DriverNumber
}

/*
 * Kinds of terminal component a management message can name, from parameter sets to hardware and
 * software.
 */
package stone.application.tms.enums;

public enum PoiComponentTypeCode {
    AcquirerProtocolParameters, ApplicationParameters, TerminalParameters, SecurityParameters, Server, Terminal, Device, SecureModule, PaymentApplication, EMVKernel, EMVLevel1, Middleware, Driver, OperatingSystem, MerchantParameters
}

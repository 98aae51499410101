/*
 * Categories of data set a terminal exchanges, from parameter sets to status reports.
 */
package stone.application.xml.enums;

public enum DataSetCategoryCodeEnum {
    AcquirerParameters, ApplicationParameters, BatchCapture, CaptureResponse, DelegationData, ManagementPlan, MerchantParameters, SecurityParameters, SoftwareModule, StatusReport, TerminalParameters, VendorParameters
}

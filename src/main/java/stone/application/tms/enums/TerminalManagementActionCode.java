/*
 * Actions a terminal management system can ask the terminal to take.
 */
package stone.application.tms.enums;

public enum TerminalManagementActionCode {
    Activate, Deactivate, Delete, Download, Install, Restart, Upload
}

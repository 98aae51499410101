/*
 * Outcomes a terminal can report for a management action: Success or a kind of failure.
 */
package stone.application.tms.enums;

public enum TerminalManagementActionResultCode {
    AccessDenied, ConnectionError, FormatError, InvalidContent, LengthError, MemoryOverflow, MissingFile, NotSupported, SignatureError, Success, SyntaxError, TimeOut, UnknownData, UnknowKeyReference
}

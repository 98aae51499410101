/*
 * Whether someone attends the sale: attended, semi-attended or unattended.
 */
package stone.application.xml.enums;

public enum ContextAttendanceCodeEnum {
    Attended, SemiAttended, Unattended
}

/*
 * Horizontal alignment of a printed line, as StoneCustomizedText gives it.
 */
package stone.application.enums;

public enum StoneTextAlignment {
    LEFT,
    CENTER,
    RIGHT
}

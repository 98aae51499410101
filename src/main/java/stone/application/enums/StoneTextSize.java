package stone.application.enums;

/**
 * Printed text sizes, named by the characters that fit on one line.
 */
public enum StoneTextSize {
    HUGE_10_COLUMNS,
    BIG_16_COLUMNS,
    MEDIUM_32_COLUMNS,
    SMALL_48_COLUMNS
}

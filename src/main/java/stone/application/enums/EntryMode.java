package stone.application.enums;

/**
 * How the card was read.
 */
public enum EntryMode {
    MAGNETIC_STRIPE,
    CHIP_N_PIN,
    CONTACTLESS,
    CONTACTLESS_MAG,
    QRCODE,
    UNKNOWN
}

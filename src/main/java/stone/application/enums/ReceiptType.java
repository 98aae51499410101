package stone.application.enums;

/**
 * Which copy of a receipt is printed.
 */
public enum ReceiptType {
    CLIENT,
    MERCHANT
}

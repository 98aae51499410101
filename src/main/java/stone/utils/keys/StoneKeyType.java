package stone.utils.keys;

/**
 * Keys handed to StoneStart.init: the QR-code (PIX) authorization and provider id.
 */
public enum StoneKeyType {
    QRCODE_AUTHORIZATION,
    QRCODE_PROVIDERID
}

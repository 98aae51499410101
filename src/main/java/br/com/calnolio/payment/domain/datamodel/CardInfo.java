package br.com.calnolio.payment.domain.datamodel;

/**
 * A card read by the terminal.
 */
public class CardInfo {

    /**
     * How the card was read.
     */
    public enum CaptureModeEnum {
        MAG, ICC, PICC
    }
}

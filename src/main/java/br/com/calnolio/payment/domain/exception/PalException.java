package br.com.calnolio.payment.domain.exception;

/**
 * A failure of the terminal's platform layer: a group code (-1 PED, -2 transaction, -3 EMV,
 * -4 card, -5 printer), the code of the failure inside it, and an optional text.
 */
public class PalException extends Exception {

    public final int resultCode;
    public final int resultCodeCategory;

    public PalException(int resultCode, int resultCodeCategory) {
        this(resultCode, resultCodeCategory, null);
    }

    public PalException(int resultCode, int resultCodeCategory, String message) {
        super(message);
        this.resultCode = resultCode;
        this.resultCodeCategory = resultCodeCategory;
    }
}

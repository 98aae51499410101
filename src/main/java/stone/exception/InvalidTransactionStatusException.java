package stone.exception;

/**
 * A receipt was asked for a transaction whose status has none: only approved and cancelled
 * transactions have receipts.
 */
public class InvalidTransactionStatusException extends Exception {

    public InvalidTransactionStatusException(String message) {
        super(message);
    }
}

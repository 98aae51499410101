/*
 * A fixed table pairing authorizer response reason numbers with the Portuguese message shown for
 * each. Every constant holds one number and its text.
 */
package stone.utils;

/**
 * The authorizer's response reasons that the SDK explains to the user.
 */
public enum ActionCodes {
    REFER_TO_ISSUER(1007, "Consulte o emissor do cartão"),
    ALREADY_CANCELLED(1019, "Transação já cancelada"),
    INVALID_TRANSACTION(9102, "Transação inválida"),
    ISSUER_TIMEOUT(9111, "Emissor sem resposta"),
    TRANSACTION_NOT_FOUND(9114, "Transação não encontrada");

    /**
     * Compared with the authorizer's response reason by number; for example, 9111 selects
     * ISSUER_TIMEOUT.
     */
    private final int responseReason;
    private final String message;

    ActionCodes(int responseReason, String message) {
        this.responseReason = responseReason;
        this.message = message;
    }

    public int getResponseReason() {
        return responseReason;
    }

    public String getMessage() {
        return message;
    }
}

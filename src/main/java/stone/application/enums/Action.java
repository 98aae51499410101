package stone.application.enums;

/**
 * Steps a provider reports to a StoneActionCallback while it works.
 */
public enum Action {
    TRANSACTION_WAITING_CARD,
    TRANSACTION_WAITING_PASSWORD,
    TRANSACTION_WAITING_QRCODE_SCAN,
    TRANSACTION_SENDING,
    TRANSACTION_REMOVE_CARD,
    TRANSACTION_CARD_REMOVED,
    REVERSING_TRANSACTION_WITH_ERROR
}

package stone.application.enums;

/**
 * What the pinpad tells about the card.
 */
public enum PinpadFeedback {
    CARD_BLOCKED,
    CARD_INVALIDATED
}

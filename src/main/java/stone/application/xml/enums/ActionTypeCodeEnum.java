/*
 * Actions a reply can ask of the terminal, such as capturing the card.
 */
package stone.application.xml.enums;

public enum ActionTypeCodeEnum {
    Busy, CaptureCard, DisplayMessage, ForbidOverride, IdentificationRequired, PINLastTry, PINRetry, PrintMessage, Referral, RequestData
}

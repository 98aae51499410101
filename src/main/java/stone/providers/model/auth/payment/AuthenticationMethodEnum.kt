/*
 * The ways a cardholder can be verified in a payment request.
 */
package stone.providers.model.auth.payment

enum class AuthenticationMethodEnum {
    BYPASS,
    OFFLINE_PIN,
    ONLINE_PIN,
    PAPER_SIGNATURE,
    SIGNATURE_CAPTURE
}

package br.com.calnolio.payment.domain.datamodel;

/**
 * The authorizer's answer handed back to the card.
 */
public class PaymentOnlineResult {

    private String authorizationCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}

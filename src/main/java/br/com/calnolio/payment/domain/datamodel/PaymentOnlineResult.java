/*
 * Mutable holder of the authorizer's answer: an outcome plus result and authorization codes as
 * strings, set and read through plain accessors.
 */
package br.com.calnolio.payment.domain.datamodel;

/**
 * The authorizer's answer handed back to the card.
 */
public class PaymentOnlineResult {

    /**
     * These three are the only outcomes, and no default is set, so onlineResult stays null until
     * setOnlineResult runs.
     */
    public enum OnlineResultEnum {
        APPROVED, DENIED, FAILED
    }

    /**
     * All three fields start null and stay null until their setters are called.
     */
    private OnlineResultEnum onlineResult;
    private String resultCode;
    private String authorizationCode;

    public OnlineResultEnum getOnlineResult() {
        return onlineResult;
    }

    public void setOnlineResult(OnlineResultEnum onlineResult) {
        this.onlineResult = onlineResult;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}

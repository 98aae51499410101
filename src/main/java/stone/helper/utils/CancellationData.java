package stone.helper.utils;

import stone.application.xml.enums.ResponseCodeEnum;

/**
 * What a cancellation gave: the authorizer's code, a short status text and the message shown to
 * the user.
 */
public class CancellationData {
    private ResponseCodeEnum status;
    private String statusAsString;
    private String authorizerMessage;

    public ResponseCodeEnum getStatus() {
        return status;
    }

    public void setStatus(ResponseCodeEnum status) {
        this.status = status;
    }

    public String getStatusAsString() {
        return statusAsString;
    }

    public void setStatusAsString(String statusAsString) {
        this.statusAsString = statusAsString;
    }

    public String getAuthorizerMessage() {
        return authorizerMessage;
    }

    public void setAuthorizerMessage(String authorizerMessage) {
        this.authorizerMessage = authorizerMessage;
    }
}

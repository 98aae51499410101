package br.com.calnolio.sdk.android.infrastructure.http.response;

/**
 * A server's answer: its HTTP status and its body as text.
 */
public class Response {
    private final int status;
    private final String contentString;

    public Response(int status, String contentString) {
        this.status = status;
        this.contentString = contentString;
    }

    public int getStatus() {
        return status;
    }

    public String getContentString() {
        return contentString;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }
}

package br.com.calnolio.payment.domain.constants;

public class Constants {

    /**
     * Authorization code handed to the card when the authorizer gave none that it can take.
     */
    public static final byte[] EMPTY_AUTHORIZATION_CODE = new byte[0];
}

package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card;

/** How the card was read, with its ISO 20022 card data entry code. */
public enum ApiEntryModeEnum {
    ICC("CICC"), PICC("ECTL"), MAG("MGST"), PICC_MAG("CTLS");

    private final String value;

    ApiEntryModeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

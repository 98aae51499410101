/*
 * A plain holder for a merchant's postal address, with one getter and one setter per field and no
 * checks. Every field starts null.
 */
package stone.user;

/**
 * The merchant's address as printed on receipts.
 */
public class MerchantAddress {
    /**
     * Kept as text, so a number like 12A or a zip code with leading zeros stays as written.
     */
    private String street;
    private String number;
    private String complement;
    /**
     * The district; the data container mapper fills it from Address.neighborhood and writes it
     * back there.
     */
    private String distric;
    private String zipCode;
    private String city;
    private String state;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getDistric() {
        return distric;
    }

    public void setDistric(String distric) {
        this.distric = distric;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

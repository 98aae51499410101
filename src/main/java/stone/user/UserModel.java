/*
 * A mutable description of one merchant: its codes and keys, name, document, currency and address,
 * plus a phone description created with the model. Every field starts null except the address and
 * the phone. findUserModels in the data container mapper builds a list of these from stored
 * merchants.
 */
package stone.user;

import stone.user.device.UserPhone;

/**
 * A merchant the SDK works for: its codes, name, document, address and the phone it runs on.
 */
public class UserModel {

    /**
     * ISO 4217 code of the Brazilian real.
     */
    public static final String CURRENCY_CODE_DEFAULT = "986";

    private String stoneCode;
    private String saleAffiliationKey;
    private String affiliationKey;
    private String merchantName;
    private String merchantDocumentNumber;
    private String merchantPassword;
    /**
     * Starts null; CURRENCY_CODE_DEFAULT is not applied to it automatically.
     */
    private String currencyCode;
    /**
     * Starts as an empty MerchantAddress, so getMerchantAddress returns an object until a caller
     * sets null.
     */
    private MerchantAddress merchantAddress = new MerchantAddress();
    /**
     * Final and created with the model; callers change the phone through the returned object,
     * since there is no setter.
     */
    private final UserPhone userPhone = new UserPhone();

    public String getStoneCode() {
        return stoneCode;
    }

    public void setStoneCode(String stoneCode) {
        this.stoneCode = stoneCode;
    }

    public String getSaleAffiliationKey() {
        return saleAffiliationKey;
    }

    public void setSaleAffiliationKey(String saleAffiliationKey) {
        this.saleAffiliationKey = saleAffiliationKey;
    }

    public String getAffiliationKey() {
        return affiliationKey;
    }

    public void setAffiliationKey(String affiliationKey) {
        this.affiliationKey = affiliationKey;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantDocumentNumber() {
        return merchantDocumentNumber;
    }

    public void setMerchantDocumentNumber(String merchantDocumentNumber) {
        this.merchantDocumentNumber = merchantDocumentNumber;
    }

    public void setMerchantPassword(String merchantPassword) {
        this.merchantPassword = merchantPassword;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public MerchantAddress getMerchantAddress() {
        return merchantAddress;
    }

    /**
     * Replaces the whole address object; references to the old object no longer affect this model.
     */
    public void setMerchantAddress(MerchantAddress merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public UserPhone getUserPhone() {
        return userPhone;
    }
}

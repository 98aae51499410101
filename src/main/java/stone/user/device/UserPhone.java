package stone.user.device;

import java.util.Objects;

/**
 * User smartphone class
 */
public class UserPhone {
    private String merchantAndroidVersion;
    private String merchantPhoneModel;
    private String merchantPhoneFactory;

    /**
     * Gets merchant android's version
     *
     * @return Android's version
     */
    public String getMerchantAndroidVersion() {
        return merchantAndroidVersion;
    }

    /**
     * Sets merchant android's version
     *
     * @param merchantAndroidVersion Android's version
     */
    public void setMerchantAndroidVersion(String merchantAndroidVersion) {
        this.merchantAndroidVersion = merchantAndroidVersion;
    }

    /**
     * Gets merchant smartphone model
     *
     * @return Smartphone model
     */
    public String getMerchantPhoneModel() {
        return merchantPhoneModel;
    }

    /**
     * Sets merchant smartphone model
     *
     * @param merchantPhoneModel phone model
     */
    public void setMerchantPhoneModel(String merchantPhoneModel) {
        this.merchantPhoneModel = merchantPhoneModel;
    }

    /**
     * Gets merchant smartphone factory
     *
     * @return phone factory
     */
    public String getMerchantPhoneFactory() {
        return merchantPhoneFactory;
    }

    /**
     * Sets merchant smartphone factory
     *
     * @param merchantPhoneFactory merchant phone's firm
     */
    public void setMerchantPhoneFactory(String merchantPhoneFactory) {
        this.merchantPhoneFactory = merchantPhoneFactory;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null inside the quotes.
        return "UserPhone{" +
                "merchantAndroidVersion='" + merchantAndroidVersion + '\'' +
                ", merchantPhoneModel='" + merchantPhoneModel + '\'' +
                ", merchantPhoneFactory='" + merchantPhoneFactory + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false before the cast; subclass
        // instances also pass this check.
        if (!(obj instanceof UserPhone))
            return false;

        UserPhone userPhone = (UserPhone) obj;

        // Two phones are equal only when version, model and factory all match by String.equals;
        // fields that were never set match only other unset fields.
        return (Objects.equals(merchantAndroidVersion, userPhone.merchantAndroidVersion)
                && Objects.equals(merchantPhoneModel, userPhone.merchantPhoneModel)
                && Objects.equals(merchantPhoneFactory, userPhone.merchantPhoneFactory));
    }

    @Override
    public int hashCode() {
        return Objects.hash(merchantAndroidVersion, merchantPhoneModel, merchantPhoneFactory);
    }
}

package stone.utils;

import android.content.Context;

import br.com.calnolio.payment.domain.utils.Utils;
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway;
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum;
import br.com.calnolio.sdk.android.environment.di.EnvironmentComponent;

import stone.application.StoneStart;
import stone.database.transaction.InstantPaymentObject;
import stone.environment.Environment;
import stone.user.UserModel;
import stone.utils.datacontainermapper.DataContainerKt;

/**
 * Class that has fields and generics actions of SDK
 */
public class Stone extends GlobalInformations {

    /**
     * This static field must identify the acquirer gateway used
     */
    private static AcquirerGateway acquirerGateway = AcquirerGateway.STONE;

    /**
     * This static field must identify the aid file name used
     */
    private static String aidFilePath = "aids.json";

    /**
     * This static field must identify the capk file name used
     */
    private static String capkFilePath = "capks.json";

    /**
     * Tables version used on handshake with payment terminal
     */
    private static String tablesVersion;

    /**
     * Aid hash used to calculate tables version
     */
    private static String aidHash;

    /**
     * Capk hash used to calculate tables version
     */
    private static String capkHash;

    /**
     * Application name
     */
    private static String appName;


    /**
     * A single device instance is shared by every caller for the life of the class.
     */
    private final static SelveTixDevice selveTixDevice = new SelveTixDevice(PalHandler.INSTANCE);

    /**
     * Gets a hex-string hash from aids and capks available concatenated string
     * @param context Context passed to the hash getters
     * @return hex-string containing aids and capks table concatenated content hash
     */
    private static String getAidCapkHashs(Context context){
        // Hashes the two hex hashes joined as one string. For example, hashes "ab" and "cd" give
        // the hash of "abcd". getBytes uses the platform default charset.
        return HashCalculator.
                calculateHashCode(String.format("%s%s",
                        getAidHash(context),
                        getCapkHash(context)).getBytes());
    }

    /**
     * Get sanitized table hash
     * @param context Context passed to the hash getters
     * @return hex-string containing aids and capks table concatenated content hash
     */
    private static String getHashsSubstring(Context context){
        return HashCalculator.sanitizeHashToTableVersion(getAidCapkHashs(context));
    }

    public static Environment getEnvironment() {
        return fromCommonsEnvToSdkEnv(EnvironmentComponent.INSTANCE.getEnvironmentRepository().getEnvironment());
    }

    public static boolean hasUserModel() {
        return (GlobalInformations.sessionApplication != null
                && GlobalInformations.sessionApplication.getUserModelList() != null
                && GlobalInformations.sessionApplication.getUserModelList().size() > 0);
    }

    public static String getSdkVersion() {
        return "4.8.3";
    }

    public static String getTablesVersion(Context context) {
        // Computed once and cached. Null or empty triggers a recompute, so later changes to the
        // AID or CAPK paths do not alter a cached version.
        return (Stone.tablesVersion != null && !Stone.tablesVersion.equals("")) ?
                Stone.tablesVersion :
                (Stone.tablesVersion = getHashsSubstring(context));
    }

    private static String getAidHash(Context context) {
        // Hashes the bundled resource named by getAidFilePath and caches it. The CAPK hash below
        // follows the same rule.
        return (Stone.aidHash != null && !Stone.aidHash.equals("")) ?
                Stone.aidHash :
                (Stone.aidHash = HashCalculator.calculateHashCode(
                        Utils.getResourceAsStream(Stone.class, Stone.getAidFilePath())));
    }

    private static String getCapkHash(Context context) {
        return (Stone.capkHash != null && !Stone.capkHash.equals("")) ? Stone.capkHash :
                (Stone.capkHash = HashCalculator.calculateHashCode(
                        Utils.getResourceAsStream(Stone.class, Stone.getCapkFilePath())));
    }

    public static UserModel getUserBySak(String saleAffiliationKey) {
        UserModel userModel = null;

        // Requires a non-null session. The last user with a matching key wins, and null is
        // returned when none matches.
        for (UserModel user : sessionApplication.getUserModelList()) {
            if (user.getSaleAffiliationKey().equals(saleAffiliationKey))
                userModel = user;
        }

        return userModel;
    }

    /**
     * The PIX payment order the data container holds under this id; null when there is none.
     */
    public static InstantPaymentObject getInstantPayment(int id) {
        return DataContainerKt.findInstantPayment(sessionApplication.getContext(), id);
    }

    public static String getAidFilePath() {
        // Reads the current environment through getEnvironment(). Once certification is seen, the
        // path is overwritten and keeps the certification name even if the environment changes.
        if(isCertificationEnvironment())
            aidFilePath = "aids_certification.json";
        return aidFilePath;
    }

    public static String getCapkFilePath() {
        if(isCertificationEnvironment())
            capkFilePath = "capks_certification.json";
        return capkFilePath;
    }

    private static Boolean isCertificationEnvironment(){
        // Environments are compared by enum name.
        return getEnvironment().name().equals(Environment.BRAND_CERTIFICATION.name());
    }

    public static String getAppName() {
        return appName;
    }

    public static SelveTixDevice getSelveTixDevice() {
        return selveTixDevice;
    }

    /**
     * Sets the application name.
     * @param appName
     *      String: The application name.
     */
    public static void setAppName(String appName){
        Stone.appName = appName;
    }


    public static boolean isInitialized(){
        return StoneStart.INSTANCE.getSDKInitialized();
    }

    public static void setOnInitializeListener(StoneStart.OnInitializeListener listener) {
        StoneStart.INSTANCE.setSDKStartupListener(listener);
    }

    private static Environment fromCommonsEnvToSdkEnv(final EnvironmentEnum environmentEnum) {
        switch (environmentEnum)
        {
            case SANDBOX:
                return Environment.SANDBOX;
            case STAGING:
                return Environment.STAGING;
            case PRODUCTION:
                return Environment.PRODUCTION;
            case CERTIFICATION:
                return Environment.BRAND_CERTIFICATION;
            case INTERNAL_HOMOLOG:
                return Environment.INTERNAL_HOMOLOG;
            default:
                // Any commons environment without an SDK counterpart fails here instead of
                // defaulting to production.
                throw new IllegalStateException(environmentEnum.toString() + " type is not supported in the mapping method");
        }
    }
}

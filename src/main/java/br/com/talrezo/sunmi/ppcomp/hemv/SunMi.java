/*
 * Holds the single SunmiPayKernel handle that the other classes call through sdk, plus helpers
 * that reset kernel state, edit the JSON kept in the Reserved system parameter, and sleep.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.paylib.SunmiPayKernel;

public class SunMi {

    protected final static SunmiPayKernel sdk = SunmiPayKernel.getInstance();
    private final static String KEY_MAX_ONLINE_TIME = "maxOnlineTime";
    private final static String KEY_MAX_INPUT_PIN_TIME = "maxInputPinTime";
    private final static String KEY_MAX_CERT_VERIFY_TIME = "maxCertVerifyTime";
    private final static String KEY_MAX_SIGNATURE_TIME = "maxSignatureTime";
    private final static String KEY_MAX_CONFIRM_CARD_NO_TIME = "maxConfirmCardNoTime";
    private final static String KEY_MAX_TERM_RISK_TIME = "maxTermRiskTime";
    private final static String KEY_MAX_APP_SELECT_TIME = "maxAppSelectTime";
    private final static String KEY_MAX_APP_FINAL_SELECT_TIME = "maxAppFinalSelectTime";
    private final static String KEY_MAX_DATA_EXCHANGE_TIME = "maxDataExchangeTime";

    /**
     * Reads the Reserved system parameter as JSON, sets key to newValue while keeping the other
     * entries, and writes the object back. Returns setSysParam's result, or -1 when that call
     * fails. An empty, unreadable or invalid value leaves an object holding only the new key.
     * Example: {"a":1} with key b and value 2 becomes {"a":1,"b":2}.
     */
    private static int setReservedValue(final String key, final int newValue) {
        JSONObject object = new JSONObject();
        String oldValueStr = null;
        Object oldValue = null;
        int ret = -1;

        try {
            oldValueStr = sdk.mBasicOptV2.getSysParam("Reserved");
        } catch (RemoteException e) {
            e.printStackTrace ();
        }

        if (!TextUtils.isEmpty (oldValueStr)) {
            try {
                object = new JSONObject(oldValueStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HEMVLog.show("<startTransaction> - NULL");
        } else {
            try {
                oldValue = object.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null == oldValue)
                HEMVLog.show("<startTransaction> - (O = NULL)");
            else
                HEMVLog.show("<startTransaction> - (%s)", oldValue.toString());
        }

        try {
            object.put(key, newValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ret = sdk.mBasicOptV2.setSysParam("Reserved", object.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return (ret);
    }

    /**
     * Aborts any running kernel flow, then calls deleteAid and deleteCapk with null arguments; a
     * RemoteException skips the steps after it.
     */
    public static void startTransaction() {
        try {
            HEMVLog.show("<startTransaction>");
            sdk.mEMVOptV2.abortTransactProcess();

            HEMVLog.show("<startTransaction> - abortTransactProcess");
            sdk.mEMVOptV2.deleteAid (null);

            HEMVLog.show("<startTransaction> - deleteAid");
            sdk.mEMVOptV2.deleteCapk (null, null);
            HEMVLog.show("<startTransaction> - deleteCapk");
        } catch (RemoteException e) {
            e.printStackTrace ();
        }
    }

    /**
     * @param millis milli second
     */
    protected static void mySleep(long millis) {
        try {
            // An interrupt ends the sleep early; the exception is printed and the method returns
            // normally.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}

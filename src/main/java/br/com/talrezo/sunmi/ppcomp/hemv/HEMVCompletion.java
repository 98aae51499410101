package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

/**
 * Hands the authorizer's answer to the card. aiStatus 0 means the authorizer answered; asPtAC is
 * its two-character response code. Returns 0 approved, 1 denied by the card, 2 denied by the host.
 */
public class HEMVCompletion {
    static int result = -1;

    protected static void clear() {
        result = -1;
    }

    static void onResult(int code) {
        result = code;
    }

    protected static int execute(int aiStatus, byte[] asPtAC) {
        String responseCode = asPtAC == null ? "" : new String(asPtAC);
        try {
            SunMi.sdk.mEMVOptV2.importOnlineProcStatus(aiStatus, responseCode);
        } catch (RemoteException e) {
            return 1;
        }
        if (result == 0) return 0;
        return aiStatus == 0 && !"00".equals(responseCode) ? 2 : 1;
    }
}

/*
 * Static entry points for an EMV chip-card transaction, each forwarding to the HEMV classes and
 * the Sunmi SDK. startTransaction clears all per-transaction state and the kernel's AIDs and
 * CAPKs, so applications from defApp and parameters must be loaded after it. getCandidate then
 * runs preprocessing and starts the kernel flow, followed by select, process and completion.
 * checkPresence is true while process runs, which makes checkCard do a presence check instead of a
 * full card detection.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;
import android.util.Log;

import br.com.talrezo.sunmi.ppcomp.CheckCard;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.bean.EMVTransDataV2;

import java.util.ArrayList;
import java.util.List;

public class LEMV {

    /**
     * Lazily created in getInstance with double-checked locking, which needs volatile; the other
     * methods are static and do not use it.
     */
    private static volatile LEMV instance;
    private static boolean checkPresence;

    private LEMV() {
    }

    public static LEMV getInstance() {
        if (null == instance) {
            synchronized (LEMV.class) {
                if (null == instance)
                    instance = new LEMV();
            }
        }

        return (instance);
    }

    public static void startTransaction() {
        HEMVLog.show("<startTransaction>");
        // Clearing HEMVTags first also creates its static parameter objects, which later set calls
        // depend on.
        HEMVTags.clear();
        HEMVSelect.clear();
        HEMVProcess.clear();
        HEMVCompletion.clear();

        checkPresence = false;

        try {
            // Any exception here skips the remaining steps silently, and the last error code is
            // reset to 0 only when all of them succeed.
            SunMi.startTransaction();

            SunMi.sdk.mReadCardOptV2.cardOff (AidlConstants.CardType.IC.getValue ());

            HEMVLog.show ("startTransaction - stopCheckFor");
            CheckCard.stopCheckFor();
            HEMVLog.show ("startTransaction - stopCheckFor !!!");

            HEMVRetCode.setLastErrorCode (0, null);
        } catch (Exception e) {}

        HEMVLog.show("<startTransaction/>");
    }

    /**
     * Returns 0 when a card is found and -21 otherwise; the SDK errors -2800 and -2801 are also
     * reported as 0.
     */
    public static int checkCard() {
        if (checkPresence)
            return (CheckCard.checkPresence (AidlConstants.CardType.IC.getValue ()) ? 0 : -21);
        else {
            final CheckCard.CardInfo err = CheckCard.checkFor(AidlConstants.CardType.IC.getValue (), 300);
            
            if (err.getErr() != 0) {
                HEMVLog.show("<checkCard> - (%d)", err.getErr());
                Log.d("BCSunMi v1.43", "<checkCard> - getErr=(" + err.getErr() + ")");
                if (err.getErr() == -2800 || err.getErr() == -2801)
                    return (0);
                return (-21);
            } else if (!err.cardFound())
                return (-21);

            HEMVLog.show("<checkCard> - (OK)->(ERR_NONE)");
            Log.d("BCSunMi v1.43", "<checkCard> - (OK)->(ERR_NONE)");
        }

        return (0);
    }

    public static void powerOffCard() {
        try {
            SunMi.sdk.mReadCardOptV2.cardOff (AidlConstants.CardType.IC.getValue ());
            HEMVLog.show ("powerOffCard - cardOff");
        } catch (RemoteException e) {}
        HEMVLog.show ("<checkCard - DONE! />");
    }

    public static void defApp(byte asiFcn, byte[] asPtAID, int aiLenAid) {
        HEMVSelect.addApp(asiFcn, asPtAID, aiLenAid);
    }

    /**
     * Fills asPtCAND with byte 0 as a count followed by one 17-byte record per candidate. Returns
     * 0, -2 when the buffer is too small, -3 on an SDK failure, or the error from preprocessing or
     * candidate listing.
     */
    public static int getCandidate(byte[] asPtCAND) {
        final List<byte[]> candList = new ArrayList<>();
        int ret = -3;

        HEMVLog.show("<getCandidate>");
        HEMVLog.setLevel ('+');

        try {
            ret = new EMVPreProc().execute();
            HEMVLog.show("PreProcessing = %d", ret);

            if (ret == 0) {
                final EMVTransDataV2 transData = new EMVTransDataV2();
                // The kernel flow is started with a zero amount and the IC card type; its events
                // go to an EMVListener.
                transData.amount = "0";
                transData.flowType = 1;
                transData.cardType = AidlConstants.CardType.IC.getValue();

                HEMVLog.show("Starting transaction...");
                SunMi.sdk.mEMVOptV2.transactProcess (transData, new EMVListener());
            }
        } catch (RemoteException e) {
            ret = -3;
        }

        if (ret == 0)
            ret = HEMVSelect.getCandidateList (candList);

        if (ret == 0) {
            // Needs 1 byte plus 17 per candidate, so three candidates need 52 bytes.
            if ((asPtCAND.length - 1) < (candList.size() * 17))
                ret = -2;

            else {
                // With one candidate or none, byte 0 becomes 0 when user confirmation is needed
                // and 1 otherwise, instead of the count.
                if (candList.size() > 1)
                    asPtCAND[0] = (byte)(candList.size() & 0xFF);
                else
                    asPtCAND[0] = (byte)(HEMVSelect.isNeedUserConfirmation() ? 0 : 1);

                for (int i = 0 ; i < candList.size() ; i++) {
                    System.arraycopy(candList.get(i), 0, asPtCAND, 1 + i * 17, 17);
                }
            }
        }
        
        HEMVLog.show ("Number of candidate = %d", candList.size ());
        HEMVLog.show ("Is need user confirmation ? %b", HEMVSelect.isNeedUserConfirmation ());
        HEMVLog.show ("Return = %d", ret);

        HEMVLog.setLevel('-');
        HEMVLog.show("</getCandidate>");
        return (ret);
    }

    public static int select(int aiAppNo) {
        return (HEMVSelect.select(aiAppNo));
    }

    public static String version() {
        String version = "";

        try {
            final String emvVersion = SunMi.sdk.mBasicOptV2.getSysParam("EMVVersion");
            // Keeps only the digits of the kernel's EMVVersion parameter; a RemoteException gives
            // an empty string.
            version = emvVersion.replaceAll("[^0123456789]", "");
        } catch (RemoteException e) {}

        return (version);
    }

    public static byte[] getData(int tag) {
        byte[] data = new HEMVTags().get(tag);

        // A missing value is logged with length -86 and an empty hex string.
        HEMVLog.show("<getData\t tag = %-8.8s length = %-8.8s value = %s />"
                , String.format("%02X", tag)
                , String.format("%d", (data == null ? -86 : data.length))
                , (data == null ? "" : HEMVUtils.bytes2HexStr(data)));

        return (data);
    }

    public static int process(int aiFCN, int aiTranNo, byte[] asPtPrmTrn,
        int aiPtLen, byte[] rPt, byte[] rPtLen) {

        int execute;

        // While set, a checkCard call made during processing only tests presence.
        checkPresence = true;
        execute = HEMVProcess.execute(aiFCN, aiTranNo, asPtPrmTrn, aiPtLen, rPt, rPtLen);
        checkPresence = false;

        return (execute);
    }

    public static int completion(int aiStatus, byte[] asPtAC) {
        return (HEMVCompletion.execute(aiStatus, asPtAC));
    }

}

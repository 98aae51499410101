package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.bean.AidV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Application selection: the terminal's AIDs go to the kernel, the card's matching applications
 * come back as candidates ({AID hex, label}), and the chosen one is handed to the kernel.
 */
public class HEMVSelect {
    private static final List<String[]> candidates = new ArrayList<>();
    private static boolean needUserConfirmation;

    protected static void clear() {
        candidates.clear();
        needUserConfirmation = false;
    }

    protected static void addApp(byte fcn, byte[] aid, int len) {
        AidV2 app = new AidV2();
        app.aid = Arrays.copyOf(aid, len);
        app.selFlag = fcn;
        try {
            SunMi.sdk.mEMVOptV2.addAid(app);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    static void onCandidates(List<String[]> list, boolean waitForChoice) {
        candidates.clear();
        candidates.addAll(list);
        needUserConfirmation = waitForChoice;
    }

    /** With a single application the kernel selects it at once; it is the only candidate. */
    static void onSelected() {
        if (!needUserConfirmation) {
            byte[] label = new HEMVTags().get(HEMVTags.HTAG_APPLABEL);
            onCandidates(java.util.Collections.singletonList(new String[] {
                HEMVUtils.bytes2HexStr(new HEMVTags().get(HEMVTags.HTAG_DFNAME)),
                label == null ? "" : new String(label)}), false);
        }
    }

    /** Each candidate is 17 bytes: the AID's length, then the AID. -1 when the card has none. */
    protected static int getCandidateList(List<byte[]> list) {
        if (candidates.isEmpty()) return -1;
        for (String[] candidate : candidates) {
            byte[] aid = HEMVUtils.hexStr2Bytes(candidate[0]);
            byte[] entry = new byte[17];
            entry[0] = (byte) aid.length;
            System.arraycopy(aid, 0, entry, 1, Math.min(aid.length, 16));
            list.add(entry);
        }
        return 0;
    }

    public static String getLabel(int index) {
        return candidates.get(index)[1];
    }

    protected static boolean isNeedUserConfirmation() {
        return needUserConfirmation;
    }

    protected static int select(int index) {
        if (!needUserConfirmation) return 0;
        try {
            needUserConfirmation = false;
            return SunMi.sdk.mEMVOptV2.importAppSelect(index);
        } catch (RemoteException e) {
            return -1;
        }
    }
}

package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

/**
 * Processing of the selected application up to the card's first decision. The transaction's
 * parameters come as tag, one-byte length and value entries (amount 9F02, date 9A, ...). The
 * decision goes to rPt[0]: 0 approved offline, 1 denied, 2 go online; rPtLen[0] is its length.
 */
public class HEMVProcess {
    private static boolean online;

    protected static void clear() {
        online = false;
    }

    static void onOnline() {
        online = true;
    }

    protected static int execute(int aiFCN, int aiTranNo, byte[] asPtPrmTrn, int aiPtLen, byte[] rPt, byte[] rPtLen) {
        HEMVTags tags = new HEMVTags();
        int pos = 0;
        while (pos < aiPtLen) {
            int tag = asPtPrmTrn[pos++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) tag = (tag << 8) | (asPtPrmTrn[pos++] & 0xFF);
            int len = asPtPrmTrn[pos++] & 0xFF;
            tags.set(tag, java.util.Arrays.copyOfRange(asPtPrmTrn, pos, pos + len));
            pos += len;
        }
        tags.set(HEMVTags.HTAG_TRNSEQCOUNT, new byte[] {0, 0, (byte) (aiTranNo >> 8), (byte) aiTranNo});
        try {
            SunMi.sdk.mEMVOptV2.importCardNoStatus(0);
        } catch (RemoteException e) {
            return -3;
        }
        if (HEMVRetCode.getLastErrorCode() != 0) return HEMVRetCode.getLastErrorCode();
        rPt[0] = (byte) (online ? 2 : HEMVCompletion.result == 0 ? 0 : 1);
        rPtLen[0] = 1;
        return 0;
    }
}

package br.com.talrezo.sunmi.ppcomp.hemv;

import br.com.talrezo.sunmi.ppcomp.CheckCard;

import com.sunmi.pay.hardware.aidl.AidlConstants;

/** Before the EMV flow starts: the chip card must be in the reader. */
public class EMVPreProc {
    public int execute() {
        int ret = CheckCard.checkPresence(AidlConstants.CardType.IC.getValue()) ? 0 : -21;
        HEMVRetCode.setLastErrorCode(ret, ret == 0 ? null : "Card absent");
        return ret;
    }
}

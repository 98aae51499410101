/*
 * Turns each kernel callback into a call on the static EMV step that is waiting for it. The steps
 * then read what was stored.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import java.util.List;

import sunmi.paylib.SunmiPayKernel;

/** Hands what the kernel reports to the step that waits for it. */
public class EMVListener implements SunmiPayKernel.EMVListenerV2 {

    @Override
    public void onWaitAppSelect(List<String[]> candidates, boolean isFirstSelect) {
        // The flag passed on is always true, whatever isFirstSelect holds.
        HEMVSelect.onCandidates(candidates, true);
    }

    @Override
    public void onConfirmCardNo(String cardNo) {
        HEMVSelect.onSelected();
    }

    @Override
    public void onOnlineProc() {
        // Sets the online flag, so HEMVProcess.execute then reports decision 2.
        HEMVProcess.onOnline();
    }

    @Override
    public void onTransResult(int code, String desc) {
        // A negative code is also saved with its description as the last error, which
        // HEMVProcess.execute returns in place of a decision. Every code is stored as
        // HEMVCompletion's result, where 0 means approved.
        if (code < 0) HEMVRetCode.setLastErrorCode(code, desc);
        HEMVCompletion.onResult(code);
    }
}

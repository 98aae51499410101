package br.com.talrezo.sunmi.ppcomp;

import android.os.RemoteException;

import sunmi.paylib.SunmiPayKernel;

/** Waits for a card in the terminal's reader and tells whether it is still there. */
public class CheckCard {

    public static class CardInfo {
        private final int err;
        private final int cardType;

        CardInfo(int err, int cardType) {
            this.err = err;
            this.cardType = cardType;
        }

        public int getErr() {
            return err;
        }

        public boolean cardFound() {
            return cardType > 0;
        }
    }

    public static void stopCheckFor() {
        try {
            SunmiPayKernel.getInstance().mReadCardOptV2.cancelCheckCard();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean checkPresence(int cardType) {
        try {
            return SunmiPayKernel.getInstance().mReadCardOptV2.isCardPresent(cardType);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Waits up to timeoutSeconds; a timeout finds no card, a cancel is error -2. */
    public static CardInfo checkFor(int cardType, int timeoutSeconds) {
        try {
            int found = SunmiPayKernel.getInstance().mReadCardOptV2.checkCard(cardType, timeoutSeconds * 1000);
            if (found == -2) return new CardInfo(-2, 0);
            return new CardInfo(0, Math.max(found, 0));
        } catch (RemoteException e) {
            return new CardInfo(-1, 0);
        }
    }
}

/*
 * Checks which CardHolderVerification the factory picks for a transaction by its entry mode, and
 * what that object says about PIN and signature. For chip and contactless the cases differ by cvm,
 * and for magnetic stripe by service code. The QR code case needs no signature, and an unknown
 * entry mode throws.
 */
package stone.utils.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stone.application.enums.EntryMode;
import stone.database.transaction.TransactionObject;

/** Whether a receipt says "approved with PIN" or asks for the signature, by how the card was read. */
public class CardVerificationTest {

    private static CardHolderVerification verification(EntryMode entryMode, String cvm, String serviceCode) {
        TransactionObject transaction = new TransactionObject();
        transaction.setEntryMode(entryMode);
        transaction.setCvm(cvm);
        transaction.setServiceCode(serviceCode);
        return CardVerificationFactory.getCardVerificationInstance(transaction);
    }

    @Test
    public void pinOrSignatureFollowsTheCardholderVerification() {
        assertTrue(verification(EntryMode.CHIP_N_PIN, "420300", null).wasApprovedWithPin());
        assertTrue(verification(EntryMode.CONTACTLESS, "5E0300", null).isSignatureNeeded());
        // With no cvm at all, a chip read still needs no signature.
        assertFalse(verification(EntryMode.CHIP_N_PIN, null, null).isSignatureNeeded());
        assertTrue(verification(EntryMode.MAGNETIC_STRIPE, null, "220").wasApprovedWithPin());
        assertTrue(verification(EntryMode.MAGNETIC_STRIPE, null, "201").isSignatureNeeded());
        assertFalse(verification(EntryMode.QRCODE, null, null).isSignatureNeeded());
    }

    @Test(expected = Exception.class)
    public void anUnknownEntryModeHasNoReceipt() {
        verification(EntryMode.UNKNOWN, null, null);
    }
}

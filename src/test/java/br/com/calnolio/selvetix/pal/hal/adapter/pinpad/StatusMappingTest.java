/*
 * Checks the pure mappings from pinpad, online and transaction outcomes to the numeric result
 * codes of the payment domain, and the installment and transaction-type labels. No test shares
 * state, because each one calls static helpers or companion objects directly. The pinpad cases go
 * through ErrorMapper with a PinpadResult built by map. The other cases go through the Kotlin
 * extension files and the enum companions.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.exception.PalPedException;
import br.com.calnolio.payment.domain.extensions.ExtInstallmentKt;
import br.com.calnolio.payment.domain.extensions.ExtPaymentOnlineResultKt;
import br.com.calnolio.payment.domain.transaction.TransactionFinalStatusEnum;
import br.com.calnolio.payment.domain.transaction.TransactionStatusEnum;
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult;
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.AppTypeFilter;

import org.junit.Test;

public class StatusMappingTest {

    /**
     * Wraps a pinpad return code and the command that produced it in a PinpadResult with an empty
     * third argument, so each assertion varies only the code and the command.
     */
    private static PalException map(int code, String command) {
        return ErrorMapper.INSTANCE.map(new PinpadResult(code, command, ""));
    }

    @Test
    public void pinpadCodesBecomePalErrors() {
        // Code 12 gives different categories for GOC, GPN and GCR, and code 43 differs for FNC and
        // GCR. The mapping therefore keys on the command as well as the code, and changing one
        // pair must not shift the others.
        assertTrue(map(12, "GOC") instanceof PalPedException);
        assertEquals(-15, map(12, "GPN").resultCodeCategory);
        assertEquals(-41, map(12, "GCR").resultCodeCategory);
        assertEquals(-47, map(43, "FNC").resultCodeCategory);
        assertEquals(-44, map(43, "GCR").resultCodeCategory);
        // A code with no mapping still yields an exception rather than null, with result code -99
        // and a message that names the raw code, here 5.
        PalException unknown = map(5, "GCR");
        assertEquals(-99, unknown.resultCode);
        assertEquals("Invalid resultCode: 5", unknown.getMessage());
    }

    @Test
    public void onlineAndFinalStatusGiveResultCodes() {
        PaymentOnlineResult failed = new PaymentOnlineResult();
        failed.setOnlineResult(PaymentOnlineResult.OnlineResultEnum.FAILED);
        failed.setResultCode("timeout");
        // A FAILED online result maps to -8 and keeps its own resultCode string as the message.
        assertEquals(-8, ExtPaymentOnlineResultKt.toResult(failed).getResultCode());
        assertEquals("timeout", ExtPaymentOnlineResultKt.toResult(failed).getMessage());

        TransactionFinalStatusEnum.Companion statuses = TransactionFinalStatusEnum.Companion;
        assertEquals(TransactionFinalStatusEnum.DENIED_BY_HOST, statuses.deserialize("2"));
        // The online outcome outranks the final status: APPROVED with a FAILED online result still
        // gives -8. DENIED_BY_CARD gives -7 even when the online result is APPROVED.
        assertEquals(-8, statuses.toResultCode(TransactionFinalStatusEnum.APPROVED, PaymentOnlineResult.OnlineResultEnum.FAILED, null));
        assertEquals(0, statuses.toResultCode(TransactionFinalStatusEnum.APPROVED, PaymentOnlineResult.OnlineResultEnum.APPROVED, null));
        assertEquals(-7, statuses.toResultCode(TransactionFinalStatusEnum.DENIED_BY_CARD, PaymentOnlineResult.OnlineResultEnum.APPROVED, null));
        // With no final status and no online result, a non-null third argument alone gives -6.
        assertEquals(-6, statuses.toResultCode(null, null, "x"));
        // Deserializing a null status falls back to ONLINE instead of throwing.
        assertEquals(TransactionStatusEnum.ONLINE, TransactionStatusEnum.Companion.deserialize(null));
    }

    @Test
    public void installmentsNameWhoPaysTheInterest() {
        // A null installment and a single installment both give NONE. From three installments up,
        // the boolean picks ISSR when true and MCHT when false.
        assertEquals("NONE", ExtInstallmentKt.getInstallmentType(null));
        assertEquals("NONE", ExtInstallmentKt.getInstallmentType(new Installment(1, true)));
        assertEquals("ISSR", ExtInstallmentKt.getInstallmentType(new Installment(3, true)));
        assertEquals("MCHT", ExtInstallmentKt.getInstallmentType(new Installment(3, false)));
        // One installment with the flag false still does not count as a payment without
        // installments.
        assertFalse(ExtInstallmentKt.paymentWithoutInstallments(new Installment(1, false)));
    }

    @Test
    public void transactionTypesFilterTheAidRecords() {
        // The undefined type serializes to a longer filter that ends with the debit value "1602".
        // App type "102" maps back to PIX, which counts as an instant payment.
        assertEquals("16011602", new AppTypeFilter(TransTypeEnum.UNDEFINED).serialize());
        assertEquals("1602", new AppTypeFilter(TransTypeEnum.DEBIT).serialize());
        assertTrue(TransTypeEnum.PIX.isInstantPayment());
        assertEquals(TransTypeEnum.PIX, TransTypeEnum.Companion.fromAppType("102"));
    }
}

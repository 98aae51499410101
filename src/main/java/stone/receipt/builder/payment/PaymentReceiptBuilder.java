/*
 * Keeps the payment-only values the caller gives (PIN flag, instalment text and value, arqc, cne,
 * stone code and signature need) next to the shared receipt fields, and builds both copies through
 * one private build. The copies differ in their label and signature flag. Each is wrapped in the
 * print type for its copy and built anew on every call.
 */
package stone.receipt.builder.payment;

import android.graphics.Bitmap;

import java.util.Date;

import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device;
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt;
import br.com.selvetix.receiptgenerator.model.payment.PaymentReceipt;
import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionObject;
import stone.receipt.builder.TransactionReceiptBuilder;
import stone.user.UserModel;

/**
 * Builds the merchant's and the client's copy of an approved payment's receipt. Only the
 * merchant's copy holds the line the cardholder signs, when the card asks for a signature.
 */
public class PaymentReceiptBuilder extends TransactionReceiptBuilder {

    private final String cne;
    private final String stoneCode;
    private final boolean wasApprovedWithPin;
    private final String installmentText;
    private final String arqc;
    private final boolean isSignatureNeeded;
    /**
     * Passed as given, next to the instalment count the build reads from the transaction.
     */
    private final int installmentValue;

    /**
     * Hands the shared arguments to the base constructor, which masks the card and builds the
     * address before these fields are set.
     */
    public PaymentReceiptBuilder(TransactionObject transaction, UserModel user, int amount, String typeOfTransaction,
                                 Device device, Date transactionDate, Bitmap companyLogo, int balance, String cne,
                                 String stoneCode, boolean wasApprovedWithPin, String installmentText, String arqc,
                                 boolean isSignatureNeeded, int installmentValue) {
        super(transaction, user, amount, typeOfTransaction, device, transactionDate, companyLogo, balance);
        this.cne = cne;
        this.stoneCode = stoneCode;
        this.wasApprovedWithPin = wasApprovedWithPin;
        this.installmentText = installmentText;
        this.arqc = arqc;
        this.isSignatureNeeded = isSignatureNeeded;
        this.installmentValue = installmentValue;
    }

    public PrintTypeReceipt buildPaymentMerchantReceipt() {
        // The signature line follows isSignatureNeeded as the caller set it; nothing here looks at
        // the card.
        return new PrintTypeReceipt.PaymentEstablishmentPrintReceipt(this.build(MERCHANT_COPY, this.isSignatureNeeded));
    }

    public PrintTypeReceipt buildPaymentClientReceipt() {
        return new PrintTypeReceipt.PaymentClientPrintReceipt(this.build(CLIENT_COPY, false));
    }

    private PaymentReceipt build(String copyLabel, boolean signatureLine) {
        // The balance argument is a boxed Integer, null for every type other than VOUCHER.
        // getInstalmentTransaction must not return null, or building either copy throws a
        // NullPointerException.
        return new PaymentReceipt(copyLabel,
                false,
                this.companyLogo,
                this.merchantName,
                this.merchantDocument,
                this.merchantAddress,
                this.device,
                this.transactionDate,
                this.typeOfTransaction,
                this.brandName(),
                this.cardNumber,
                this.transaction.getCardHolderName(),
                this.amount,
                // Only a voucher card has a balance to show.
                this.transaction.getTypeOfTransactionEnum() == TypeOfTransactionEnum.VOUCHER ? this.balance : null,
                this.installmentText,
                this.transaction.getInstalmentTransaction().count,
                this.installmentValue,
                this.authorizationCode(),
                this.transaction.getAcquirerTransactionKey(),
                this.transaction.getAid(),
                this.arqc,
                this.cne,
                this.stoneCode,
                this.wasApprovedWithPin,
                signatureLine);
    }
}

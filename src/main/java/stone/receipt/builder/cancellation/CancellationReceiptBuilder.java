/*
 * Both copies come from one private build that differs only in the copy label, so they show the
 * same merchant, card, amount, authorization code and acquirer key. Each is then wrapped in the
 * print type for its copy. No cardholder name, balance or signature line goes into a cancellation
 * receipt.
 */
package stone.receipt.builder.cancellation;

import android.graphics.Bitmap;

import java.util.Date;

import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device;
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt;
import br.com.selvetix.receiptgenerator.model.cancel.CancelReceipt;
import stone.database.transaction.TransactionObject;
import stone.receipt.builder.TransactionReceiptBuilder;
import stone.user.UserModel;

/**
 * Builds the merchant's and the client's copy of a cancelled payment's receipt.
 */
public class CancellationReceiptBuilder extends TransactionReceiptBuilder {

    public CancellationReceiptBuilder(TransactionObject transaction, UserModel user, int amount, String typeOfTransaction,
                                      Device device, Date transactionDate, Bitmap companyLogo, int balance) {
        super(transaction, user, amount, typeOfTransaction, device, transactionDate, companyLogo, balance);
    }

    public PrintTypeReceipt buildCancellationMerchantReceipt() {
        // Each call builds a new receipt; nothing is kept between the two copies.
        return new PrintTypeReceipt.CancelEstablishmentPrintReceipt(this.build(MERCHANT_COPY));
    }

    public PrintTypeReceipt buildCancellationClientReceipt() {
        return new PrintTypeReceipt.CancelClientPrintReceipt(this.build(CLIENT_COPY));
    }

    private CancelReceipt build(String copyLabel) {
        // The authorization code is null when the transaction has none, and the acquirer key may
        // be null as well, since the transaction can lack one.
        return new CancelReceipt(copyLabel,
                this.companyLogo,
                this.merchantName,
                this.merchantDocument,
                this.merchantAddress,
                this.device,
                this.transactionDate,
                this.typeOfTransaction,
                this.brandName(),
                this.cardNumber,
                this.amount,
                this.authorizationCode(),
                this.transaction.getAcquirerTransactionKey());
    }
}

package br.com.calnolio.selvetix.providers;

import android.content.Context;

import stone.application.enums.ReceiptType;
import stone.database.transaction.TransactionObject;
import stone.utils.RequestAsyncTaskAbstract;

/**
 * Prints the client's or the merchant's receipt of a transaction on the terminal's printer. The
 * receipt builder and the printer are not joined yet: every run ends in onError.
 */
public class PosPrintReceiptProvider extends RequestAsyncTaskAbstract {

    private final TransactionObject transaction;
    private final ReceiptType receiptType;

    public PosPrintReceiptProvider(Context context, TransactionObject transaction, ReceiptType receiptType) {
        super(context);
        this.transaction = transaction;
        this.receiptType = receiptType;
    }
}

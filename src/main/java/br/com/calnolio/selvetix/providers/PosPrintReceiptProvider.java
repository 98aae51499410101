package br.com.calnolio.selvetix.providers;

import android.content.Context;
import android.graphics.Bitmap;

import stone.application.enums.ErrorsEnum;
import stone.application.enums.ReceiptType;
import stone.database.transaction.TransactionObject;
import stone.exception.InvalidTransactionStatusException;
import stone.receipt.builder.ReceiptBuilder;
import stone.utils.RequestAsyncTaskAbstract;
import stone.utils.pal.PalErrorsParser;
import sunmi.paylib.SunmiPrinter;

/**
 * Prints the client's or the merchant's receipt of a transaction on the terminal's printer: the
 * payment receipt of an approved transaction, the cancellation receipt of a cancelled one. Any
 * other status is an invalid transaction; a refused image stops printing with the printer's error.
 */
public class PosPrintReceiptProvider extends RequestAsyncTaskAbstract {

    private final TransactionObject transaction;
    private final ReceiptType receiptType;

    public PosPrintReceiptProvider(Context context, TransactionObject transaction, ReceiptType receiptType) {
        super(context);
        this.transaction = transaction;
        this.receiptType = receiptType;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        super.doInBackground(params);
        if (!errorsList.isEmpty()) {
            return null;
        }
        try {
            for (Bitmap image : new ReceiptBuilder(getContext(), transaction, null).buildReceipt(receiptType)) {
                int result = SunmiPrinter.printBitmap(image);
                if (result != 0) {
                    errorsList.add(PalErrorsParser.parsePrintPalResultCodeToErrorsEnum(result));
                    return null;
                }
            }
            success = true;
        } catch (InvalidTransactionStatusException e) {
            throwableList.add(e);
            errorsList.add(ErrorsEnum.INVALID_TRANSACTION);
        }
        return null;
    }
}

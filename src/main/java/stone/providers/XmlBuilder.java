/*
 * Creates an empty cancellation advice and fills its header time and its transaction part from the
 * stored transaction: the capture flag, the original date-time, the key that identifies the
 * original, the default currency and the amount.
 */
package stone.providers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stone.application.xml.classes.AcceptorCancellationAdvice;
import stone.database.transaction.TransactionObject;
import stone.user.UserModel;

/**
 * Builds the authorizer's XML messages from stored transactions.
 */
public class XmlBuilder {

    /**
     * The transaction is named by the acquirer's key when the authorizer gave one, else by the
     * initiator's key.
     */
    public AcceptorCancellationAdvice createCancellationRequest(TransactionObject transaction) {
        AcceptorCancellationAdvice advice = new AcceptorCancellationAdvice();
        // Device local time with no zone or fraction of a second; Locale.US keeps the digits ASCII
        // whatever the device locale.
        advice.getData().getHeader().creationDateTime =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        AcceptorCancellationAdvice.Transaction tx = advice.getData().getCancellationAdvice().transaction;
        tx.capture = transaction.isCapture();
        // Left unset unless both parts exist; the stored date and time are joined as they are,
        // with a literal T between them.
        if (transaction.getDate() != null && transaction.getTime() != null)
            tx.transactionId.transactionDateTime = transaction.getDate() + "T" + transaction.getTime();
        if (transaction.getAcquirerTransactionKey() == null)
            tx.originalTransaction.initiatorTransactionId = transaction.getInitiatorTransactionKey();
        else
            tx.originalTransaction.recipientTransactionId = transaction.getAcquirerTransactionKey();
        tx.transactionDetails.currency = UserModel.CURRENCY_CODE_DEFAULT;
        tx.transactionDetails.totalAmount = transaction.getAmount();
        return advice;
    }
}

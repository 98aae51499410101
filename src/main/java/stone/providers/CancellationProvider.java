package stone.providers;

import android.content.Context;

import stone.database.transaction.TransactionObject;
import stone.utils.RequestAsyncTaskAbstract;

/**
 * Cancels an approved transaction with the authorizer. The authorizer's call is not joined yet:
 * every run ends in onError.
 */
public class CancellationProvider extends RequestAsyncTaskAbstract {

    private final TransactionObject transaction;

    private String messageFromAuthorize = "";

    public CancellationProvider(Context context, TransactionObject transaction) {
        super(context);
        this.transaction = transaction;
    }

    /**
     * The authorizer's text about the cancellation; empty until it answers.
     */
    public String getMessageFromAuthorize() {
        return messageFromAuthorize;
    }
}

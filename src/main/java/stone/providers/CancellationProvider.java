package stone.providers;

import android.content.Context;

import java.util.Date;

import stone.application.enums.ErrorsEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.xml.enums.ResponseCodeEnum;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.helper.CancellationHelper;
import stone.helper.utils.CancellationData;
import stone.utils.RequestAsyncTaskAbstract;
import stone.utils.Stone;

/**
 * Cancels an approved transaction with the authorizer. An approved cancellation marks the given
 * transaction CANCELLED, here and in the transaction store; the authorizer's text is kept either
 * way. A cancellation that can't reach the authorizer ends in onError.
 */
public class CancellationProvider extends RequestAsyncTaskAbstract {

    private final TransactionObject transaction;

    private String messageFromAuthorize = "";

    public CancellationProvider(Context context, TransactionObject transaction) {
        super(context);
        this.transaction = transaction;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        super.doInBackground(params);
        if (!errorsList.isEmpty()) {
            return null;
        }
        try {
            CancellationHelper helper = new CancellationHelper();
            CancellationData data = helper.getCancellationData(helper.cancelTransaction(Stone.getEnvironment(), transaction));
            messageFromAuthorize = data.getAuthorizerMessage();
            if (data.getStatus() == ResponseCodeEnum.Approved) {
                transaction.setTransactionStatus(TransactionStatusEnum.CANCELLED);
                transaction.setCancellationDate(new Date());
                new TransactionDAO(getContext()).update(transaction);
            }
            success = true;
        } catch (Exception e) {
            throwableList.add(e);
            errorsList.add(ErrorsEnum.TRANS_ONLINE_PROCESS_ERROR_ERROR);
        }
        return null;
    }

    /**
     * The authorizer's text about the cancellation; empty until it answers.
     */
    public String getMessageFromAuthorize() {
        return messageFromAuthorize;
    }
}

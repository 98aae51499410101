package br.com.calnolio.selvetix.providers;

import android.content.Context;

import stone.application.enums.TransactionStatusEnum;
import stone.database.transaction.TransactionObject;
import stone.user.UserModel;
import stone.utils.RequestAsyncTaskAbstract;

/**
 * Takes a card payment on the terminal for a merchant. The card reader and the authorizer are not
 * joined yet: every run ends in onError.
 */
public class PosTransactionProvider extends RequestAsyncTaskAbstract {

    private final TransactionObject transaction;
    private final UserModel userModel;

    private String messageFromAuthorize = "";

    public PosTransactionProvider(Context context, TransactionObject transaction, UserModel userModel) {
        super(context);
        this.transaction = transaction;
        this.userModel = userModel;
    }

    public TransactionStatusEnum getTransactionStatus() {
        return transaction.getTransactionStatus();
    }

    /**
     * The authorizer's text about the payment; empty until it answers.
     */
    public String getMessageFromAuthorize() {
        return messageFromAuthorize;
    }
}

package br.com.garlano.classes;

import android.app.Activity;
import android.content.Context;

import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;

public class Pagamento {
    Context context;

    public Pagamento(Context context) {
        this.context = context;
    }

    /**
     * Looks up by exact initiator key first, then by ATK, then by a partial initiator-key match.
     * It never returns null: when nothing matches, it returns a new, empty TransactionObject.
     */
    public TransactionObject stoneGetTransacao(Activity activity, String transacao) {
        TransactionDAO objTransacao = new TransactionDAO(activity);
        TransactionObject t;

        t = objTransacao.findTransactionWithInitiatorTransactionKey(transacao);
        if (t != null) {
            return t;
        }

        t = objTransacao.findTransactionWithAtk(transacao);
        if (t != null) {
            return t;
        }

        String transacaoChave = transacao.split("-")[0];
        // Transactions come newest first, so the first one whose initiator key has the same
        // prefix before the first "-" as transacao is the most recent match.
        for (TransactionObject objTransaction : objTransacao.getAllTransactionsOrderByIdDesc()) {
            if (objTransaction.getInitiatorTransactionKey().split("-")[0].equals(transacaoChave)) {
                return objTransaction;
            }
        }


        return new TransactionObject();
    }
}

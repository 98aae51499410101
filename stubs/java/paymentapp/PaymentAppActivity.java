/*
 * Stand-in for the terminal's payment app, another program of the terminal that pays through
 * `payment-app://pay?...` links (here PIX only). The payer pays at once: the paid transaction is
 * recorded where the payment SDK's store holds it (the app shares the terminal's store), and the
 * app returns through the link's return_scheme with the order, amount and transaction key.
 */
package paymentapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Date;
import java.util.UUID;

import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.utils.GlobalInformations;

public class PaymentAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        TransactionObject transaction = new TransactionObject();
        transaction.setAmount(link.getQueryParameter("amount"));
        transaction.setInitiatorTransactionKey(link.getQueryParameter("order_id"));
        transaction.setAcquirerTransactionKey(UUID.randomUUID().toString().replace("-", ""));
        transaction.setTypeOfTransaction(TypeOfTransactionEnum.PIX);
        transaction.setInstalmentTransaction(InstalmentTransactionEnum.ONE_INSTALMENT);
        transaction.setCapture(true);
        Date now = new Date();
        transaction.setDate(GlobalInformations.FORMAT_DATE.format(now));
        transaction.setTime(GlobalInformations.FORMAT_HOUR.format(now));
        transaction.setTransactionStatus(TransactionStatusEnum.APPROVED);
        new TransactionDAO(this).insert(transaction);

        Uri back = new Uri.Builder().scheme(link.getQueryParameter("return_scheme")).authority("pay")
                .appendQueryParameter("code", "0")
                .appendQueryParameter("amount", transaction.getAmount())
                .appendQueryParameter("order_id", transaction.getInitiatorTransactionKey())
                .appendQueryParameter("atk", transaction.getAcquirerTransactionKey()).build();
        startActivity(new Intent(Intent.ACTION_VIEW, back).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}

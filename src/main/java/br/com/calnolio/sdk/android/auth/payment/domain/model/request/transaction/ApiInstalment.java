/*
 * Instalment plan of a transaction: an int total and an interest flag.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction;

public interface ApiInstalment {
    int getTotal();

    boolean hasInterest();
}

/*
 * Turns a transaction type and an instalment plan into the upper-case words printed on receipts.
 */
package stone.utils;

import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TypeOfTransactionEnum;

/**
 * Texts printed on receipts.
 */
public class BuilderUtil {

    public static String getTypeOfTransaction(TypeOfTransactionEnum typeOfTransaction) {
        switch (typeOfTransaction) {
            case CREDIT:
                return "CREDITO";
            case DEBIT:
                return "DEBITO";
            case VOUCHER:
                return "VOUCHER";
            // Any type other than credit, debit or voucher prints as PIX; a null type throws when
            // switched on.
            default:
                return "PIX";
        }
    }

    public static String getTypeOfInstallment(InstalmentTransactionEnum instalmentTransaction) {
        // A plan with count 3 prints "PARCELADO EM 3X SEM JUROS".
        return instalmentTransaction == InstalmentTransactionEnum.ONE_INSTALMENT
                ? "A VISTA"
                : "PARCELADO EM " + instalmentTransaction.count + "X SEM JUROS";
    }
}

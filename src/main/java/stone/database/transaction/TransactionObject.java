package stone.database.transaction;

import android.graphics.Bitmap;

import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;

/**
 * One card or PIX transaction: what is asked (amount, type, instalments) and what the authorizer
 * answered (status, keys, codes).
 */
public class TransactionObject {

    private Integer id;
    private String amount;
    private String date;
    private String time;
    private String initiatorTransactionKey;
    private String acquirerTransactionKey;
    private String authorizationCode;
    private TransactionStatusEnum transactionStatus;
    private TypeOfTransactionEnum typeOfTransactionEnum;
    private InstalmentTransactionEnum instalmentTransaction;
    private boolean capture;
    private Bitmap qrCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInitiatorTransactionKey() {
        return initiatorTransactionKey;
    }

    public void setInitiatorTransactionKey(String initiatorTransactionKey) {
        this.initiatorTransactionKey = initiatorTransactionKey;
    }

    public String getAcquirerTransactionKey() {
        return acquirerTransactionKey;
    }

    public void setAcquirerTransactionKey(String acquirerTransactionKey) {
        this.acquirerTransactionKey = acquirerTransactionKey;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public TransactionStatusEnum getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(TransactionStatusEnum transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public TypeOfTransactionEnum getTypeOfTransactionEnum() {
        return typeOfTransactionEnum;
    }

    public void setTypeOfTransactionEnum(TypeOfTransactionEnum typeOfTransactionEnum) {
        this.typeOfTransactionEnum = typeOfTransactionEnum;
    }

    public TypeOfTransactionEnum getTypeOfTransaction() {
        return typeOfTransactionEnum;
    }

    public void setTypeOfTransaction(TypeOfTransactionEnum typeOfTransaction) {
        this.typeOfTransactionEnum = typeOfTransaction;
    }

    public InstalmentTransactionEnum getInstalmentTransaction() {
        return instalmentTransaction;
    }

    public void setInstalmentTransaction(InstalmentTransactionEnum instalmentTransaction) {
        this.instalmentTransaction = instalmentTransaction;
    }

    public boolean isCapture() {
        return capture;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    /**
     * The QR code a PIX payment shows for the customer to scan; null for a card.
     */
    public Bitmap getQRCode() {
        return qrCode;
    }

    public void setQRCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }
}

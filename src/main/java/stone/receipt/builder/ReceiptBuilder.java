/*
 * Turns a stored transaction into receipt bitmaps. The constructor captures the context,
 * transaction and logo, asks a card-verification object whether a PIN was used and whether a
 * signature is needed, and precomputes amounts, labels and device data. buildReceipt chooses the
 * transaction date by status, builds a payment or cancellation receipt model through a helper
 * builder created on each call, and passes that model to the receipt manager for rendering. Only
 * APPROVED and CANCELLED transactions yield receipts. transactionDate is set only inside
 * buildReceipt, so it must be assigned before the helper builders are created.
 */
package stone.receipt.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt;
import br.com.selvetix.receiptgenerator.usecase.ReceiptManagerContract;
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stone.application.enums.CardBrandEnum;
import stone.application.enums.ReceiptType;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionObject;
import stone.exception.InvalidTransactionStatusException;
import stone.receipt.builder.cancellation.CancellationReceiptBuilder;
import stone.receipt.builder.payment.PaymentReceiptBuilder;
import stone.user.UserModel;
import stone.utils.BuilderUtil;
import stone.utils.DateUtils;
import stone.utils.LogUtils;
import stone.utils.Stone;
import stone.utils.card.CardHolderVerification;
import stone.utils.card.CardVerificationFactory;

public class ReceiptBuilder {

    private static final String TAG = "ReceiptBuilder";
    private final Logger logger = LoggerFactory.getLogger(TAG);

    private final Context context;
    private final TransactionObject transaction;
    private final Bitmap companyLogo;

    private Device device;

    private String arqc;
    private String installmentText;
    private String typeOfTransaction;
    private String cne;
    private String stoneCode;

    private int balance;
    private int amount;
    private int installmentValue;

    private UserModel user;
    private Date transactionDate;

    private PrintTypeReceipt printTypeReceipt;

    private final boolean wasApprovedWithPin;
    private final boolean isSignatureNeeded;

    /**
     * Constructor method
     * @param context - Context
     * @param transaction - TransactionObject
     * @param companyLogo - Bitmap
     */
    public ReceiptBuilder(Context context, TransactionObject transaction, Bitmap companyLogo) {
        logger.trace("ReceiptBuilder(context= {} transaction= {}, companyLogo= {})", context, transaction, companyLogo);

        this.context = context;
        this.transaction = transaction;
        this.companyLogo = companyLogo;
        // The PIN and signature flags are decided once here and reused by every payment receipt
        // this instance builds.
        CardHolderVerification cardVerification = CardVerificationFactory.getCardVerificationInstance(this.transaction);

        this.wasApprovedWithPin = cardVerification.wasApprovedWithPin();
        this.isSignatureNeeded = cardVerification.isSignatureNeeded();

        // Runs after the verification flags are set. It also writes a normalized authorization
        // code back into the caller's transaction.
        this.populateVariables();

        logger.trace("ReceiptBuilder");
    }

    /**
     * Builds Receipt Bitmap list depending on Transaction status and Receipt Type
     *
     * @param receiptType - {@link ReceiptType}
     * @return - {@link Bitmap} List
     */
    public List<Bitmap> buildReceipt(ReceiptType receiptType) throws InvalidTransactionStatusException {
        logger.trace("buildReceipt(receiptType={})", receiptType);

        TransactionStatusEnum transactionStatus = this.transaction.getTransactionStatus();
        LogUtils.logdInternal(TAG, "Transaction Status -> " + transactionStatus);

        // A null status throws NullPointerException at this switch and never reaches the default
        // branch.
        switch (transactionStatus) {
            case APPROVED:
                // Assigned before the helper builder is created, because that builder receives
                // transactionDate at construction.
                this.transactionDate = this.parseDate(true);

                List<Bitmap> paymentResult = this.paymentReceipt(receiptType);
                logger.trace("buildReceipt = {}", paymentResult);
                return paymentResult;
            case CANCELLED:
                this.transactionDate = this.parseDate(false);

                List<Bitmap> cancellationResult =  this.cancellationReceipt(receiptType);
                logger.trace("buildReceipt = {}", cancellationResult);
                return cancellationResult;
            default:
                logger.error("buildReceipt called with transaction status {}", transactionStatus);
                throw new InvalidTransactionStatusException("Transaction status" + transactionStatus.name() + " is not valid!");
        }
    }

    /**
     * Populates instance variables
     */
    private void populateVariables() {
        this.device = new Device(Build.SERIAL, "SDK v.:" + Stone.getSdkVersion());
        this.typeOfTransaction = BuilderUtil.getTypeOfTransaction(this.transaction.getTypeOfTransactionEnum());
        this.installmentText = BuilderUtil.getTypeOfInstallment(this.transaction.getInstalmentTransaction());
        // A missing balance becomes 0. A null or non-numeric amount makes Integer.parseInt throw,
        // which aborts the constructor.
        this.balance = this.transaction.getBalance() != null ? Integer.parseInt(this.transaction.getBalance()) : 0;
        this.amount = Integer.parseInt(this.transaction.getAmount());

        // Integer division truncates: an amount of 1000 over 3 installments gives 333, and the
        // remainder of 1 is dropped. An installment count of zero throws ArithmeticException.
        this.installmentValue = Integer.parseInt(this.transaction.getAmount()) / this.transaction.getInstalmentTransaction().count;

        this.user = this.transaction.getUserModel();
        // A null code becomes "N/A" whatever the transaction type. A non-null code becomes empty
        // for INSTANT_PAYMENT and is kept unchanged for every other type.
        this.transaction.setAuthorizationCode(this.transaction.getAuthorizationCode() == null ?
                "N/A" :
                (this.transaction.getTypeOfTransaction() == TypeOfTransactionEnum.INSTANT_PAYMENT) ?
                        "" :
                        this.transaction.getAuthorizationCode());
        this.arqc = this.transaction.getArcq();

        // cne and stoneCode are filled only for TICKET cards. For other brands they stay null and
        // reach the payment builder as null.
        if (this.transaction.getCardBrand() == CardBrandEnum.TICKET) {
            this.cne = this.transaction.getCne();
            this.stoneCode = this.user.getStoneCode();
        }
    }

    /**
     * Returns the transaction date: parsed from the Transaction's date and time strings when approved,
     * otherwise the cancellation date
     * @param isApprovedTransaction - {@link Boolean}
     * @return - {@link Date}
     */
    private Date parseDate(boolean isApprovedTransaction) {
        try {
            if (isApprovedTransaction) {
                // The date and time strings are joined with one space so the combined text fits
                // the single pattern passed to DateUtils.
                return new DateUtils("yyyy-MM-dd HH:mm:ss").fromDate(this.transaction.getDate() + " " + this.transaction.getTime());
            }
            else {
                // No parsing happens on this branch, so the catch below can only be reached from
                // the approved path.
                return this.transaction.getCancellationDate();
            }
        } catch (ParseException e) {
            LogUtils.loge(TAG, "error on parseDate", e);
            // A malformed date string falls back to the current time, so the receipt is still
            // built instead of failing.
            return new Date();
        }
    }

    /**
     * Creates payment receipts according to receipt type
     *
     * @param receiptType - ReceiptType
     * @return List<Bitmap>
     */
    private List<Bitmap> paymentReceipt(ReceiptType receiptType) {
        logger.trace("paymentReceipt(receiptType = {})", receiptType);

        // Any receipt type other than MERCHANT, including null, produces the client version.
        if(receiptType == ReceiptType.MERCHANT) {
            this.printTypeReceipt = this.getPaymentReceiptBuilderInstance().buildPaymentMerchantReceipt();
        } else {
            this.printTypeReceipt = this.getPaymentReceiptBuilderInstance().buildPaymentClientReceipt();
        }

        // The model is stored in printTypeReceipt and rendered into bitmaps by the receipt manager
        // using the stored context.
        List<Bitmap> result = ReceiptManagerContract.INSTANCE.getReceipt(this.context).run(this.printTypeReceipt);
        logger.trace("paymentReceipt = {}", result);
        return result;
    }


    /**
     * Creates cancellation receipts according to receipt type
     *
     * @param receiptType - ReceiptType
     * @return List<Bitmap>
     */
    private List<Bitmap> cancellationReceipt(ReceiptType receiptType) {
        logger.trace("cancellationReceipt(receiptType = {})", receiptType);

        if(receiptType == ReceiptType.MERCHANT) {
            // Uses the same merchant/client split as payments. The cancellation builder receives
            // no PIN, signature, installment, ARQC, cne or stoneCode data.
            this.printTypeReceipt = this.getCancellationReceiptBuilderInstance().buildCancellationMerchantReceipt();
        } else {
            this.printTypeReceipt = this.getCancellationReceiptBuilderInstance().buildCancellationClientReceipt();
        }

        List<Bitmap> result = ReceiptManagerContract.INSTANCE.getReceipt(this.context).run(this.printTypeReceipt);
        logger.trace("cancellationReceipt = {}", result);
        return result;
    }

    /**
     * This method creates an instance of PaymentReceiptBuilder
     *
     * @return {@link PaymentReceiptBuilder} - Instance of PaymentReceiptBuilder
     */
    private PaymentReceiptBuilder getPaymentReceiptBuilderInstance() {
        // A new builder is created on each call, so it picks up the transactionDate that
        // buildReceipt set just before.
        return new PaymentReceiptBuilder(this.transaction,
                this.user,
                this.amount,
                this.typeOfTransaction,
                this.device,
                this.transactionDate,
                this.companyLogo,
                this.balance,
                this.cne,
                this.stoneCode,
                this.wasApprovedWithPin,
                this.installmentText,
                this.arqc,
                this.isSignatureNeeded,
                this.installmentValue);
    }

    /**
     * This method creates an instance of CancellationReceiptBuilder
     *
     * @return {@link CancellationReceiptBuilder} - Instance of CancellationReceiptBuilder
     */
    private CancellationReceiptBuilder getCancellationReceiptBuilderInstance() {
        return new CancellationReceiptBuilder(this.transaction,
                this.user,
                this.amount,
                this.typeOfTransaction,
                this.device,
                this.transactionDate,
                this.companyLogo,
                this.balance);
    }

}

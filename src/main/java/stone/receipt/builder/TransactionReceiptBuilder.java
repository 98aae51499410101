/*
 * Works out, once in the constructor, the fields both receipt kinds share, so subclasses just pass
 * them on: the merchant's name, document and one-line address from the user, and the masked card
 * number. brandName and authorizationCode read the transaction again on each call, and the two
 * copy labels tell a subclass which copy it builds.
 */
package stone.receipt.builder;

import android.graphics.Bitmap;

import java.util.Date;

import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device;
import stone.database.transaction.TransactionObject;
import stone.user.MerchantAddress;
import stone.user.UserModel;

/**
 * What a payment and a cancellation receipt both print: the merchant, the card and the amount.
 */
public abstract class TransactionReceiptBuilder {

    protected static final String MERCHANT_COPY = "VIA ESTABELECIMENTO";
    protected static final String CLIENT_COPY = "VIA CLIENTE";

    protected final TransactionObject transaction;
    protected final int amount;
    protected final String typeOfTransaction;
    protected final Device device;
    protected final Date transactionDate;
    protected final Bitmap companyLogo;
    protected final int balance;
    protected final String merchantName;
    protected final String merchantDocument;
    protected final String merchantAddress;
    protected final String cardNumber;

    protected TransactionReceiptBuilder(TransactionObject transaction, UserModel user, int amount, String typeOfTransaction,
                                        Device device, Date transactionDate, Bitmap companyLogo, int balance) {
        this.transaction = transaction;
        this.amount = amount;
        this.typeOfTransaction = typeOfTransaction;
        this.device = device;
        this.transactionDate = transactionDate;
        this.companyLogo = companyLogo;
        this.balance = balance;
        // A null user leaves all three merchant fields null instead of failing.
        this.merchantName = user == null ? null : user.getMerchantName();
        this.merchantDocument = user == null ? null : user.getMerchantDocumentNumber();
        this.merchantAddress = user == null || user.getMerchantAddress() == null ? null : addressLine(user.getMerchantAddress());
        // A null number, or one under four digits, gives a null card field; for example, 12345678
        // becomes **** **** **** 5678.
        String number = transaction.getCardHolderNumber();
        // Only the last four digits of the card are printed.
        this.cardNumber = number == null || number.length() < 4 ? null : "**** **** **** " + number.substring(number.length() - 4);
    }

    protected String brandName() {
        // Uses the stored brand name when there is one, else the name of the card brand constant,
        // which then must not be null.
        return this.transaction.getCardBrandName() != null ? this.transaction.getCardBrandName() : this.transaction.getCardBrand().name();
    }

    /** The authorization code, or null when there is none to print. */
    protected String authorizationCode() {
        String code = this.transaction.getAuthorizationCode();
        // An empty code counts as missing, so the receipt gets null rather than an empty string.
        return code == null || code.isEmpty() ? null : code;
    }

    /**
     * Joins street, number, district, city and state with a comma and a space, skipping null or
     * empty parts. For example, street S with no number and city C gives "S, C", and all parts
     * empty give an empty string, not null.
     */
    private static String addressLine(MerchantAddress address) {
        StringBuilder line = new StringBuilder();
        for (String part : new String[]{address.getStreet(), address.getNumber(), address.getDistric(), address.getCity(), address.getState()}) {
            if (part != null && !part.isEmpty()) {
                line.append(line.length() == 0 ? "" : ", ").append(part);
            }
        }
        return line.toString();
    }
}

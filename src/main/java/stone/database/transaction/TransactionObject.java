/*
 * Mutable holder with a getter and setter for each field and no checks, so most fields keep their
 * default (null, 0 or false) until set. TransactionDAO writes only part of it to its table and
 * rebuilds objects from those columns, so any field it skips is lost on a round trip through the
 * table. The typeOfTransactionEnum field has two getter-setter pairs.
 */
package stone.database.transaction;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stone.application.enums.CardBrandEnum;
import stone.application.enums.EntryMode;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.xml.enums.InstalmentTypeEnum;
import stone.user.UserModel;
import stone.utils.datacontainermapper.CardBrandMapperKt;

/**
 * One card or PIX transaction: what is asked (amount, type, instalments) and what the authorizer
 * answered (status, keys, codes, card data).
 */
public class TransactionObject {

    /**
     * Null until TransactionDAO.insert sets it from the row id; update finds the row by it.
     */
    private Integer id;
    /**
     * Id from the repository, stored in the EXTERNAL_ID column; 0 until insert or a read sets it.
     */
    private int idFromBase;
    /**
     * Text as given; TransactionDAO stores and returns it unchanged, with no parsing.
     */
    private String amount;
    /**
     * Not stored by TransactionDAO, so it is lost when an object is read back from the table.
     */
    private String balance;
    /**
     * Date and time are separate texts, each stored in its own column.
     */
    private String date;
    private String time;
    /**
     * Stored by TransactionDAO, as are arcq, appLabel and the cardholder name and number.
     */
    private String aid;
    private String arcq;
    private String appLabel;
    private String cardHolderName;
    private String cardHolderNumber;
    /**
     * From here through subMerchantTaxIdentificationNumber, only the two keys, authorizationCode
     * and cvm are stored by TransactionDAO; the others exist only in memory.
     */
    private String cardHolderNumberAID;
    private String cardCN;
    private String acquirerName;
    /**
     * TransactionDAO can look a transaction up by either key; when keys are duplicated it returns
     * the highest id.
     */
    private String acquirerTransactionKey;
    private String initiatorTransactionKey;
    private String authorizationCode;
    private String pinpadUsed;
    private String cne;
    private String cvm;
    private String serviceCode;
    private String emailSent;
    private String transactionReference;
    private String subMerchantAddress;
    private String subMerchantCategoryCode;
    private String subMerchantRegisteredIdentifier;
    private String subMerchantTaxIdentificationNumber;
    /**
     * This field and the next two are stored by ordinal, so the order of their constants matters.
     */
    private TransactionStatusEnum transactionStatus;
    private TypeOfTransactionEnum typeOfTransactionEnum;
    /**
     * Its count gives the number of instalments, but the table keeps the ordinal instead.
     */
    private InstalmentTransactionEnum instalmentTransaction;
    /**
     * Unlike instalmentTransaction, not stored by TransactionDAO.
     */
    private InstalmentTypeEnum instalmentType;
    /**
     * Stored by ordinal as well.
     */
    private EntryMode entryMode;
    /**
     * The only brand data TransactionDAO stores; getCardBrand derives the enum from it.
     */
    private int cardBrandId;
    /**
     * Set separately from cardBrandId and never stored; getCardBrand does not read it.
     */
    private String cardBrandName;
    /**
     * Starts as an empty set, so the getter returns null only after setQualifiers(null).
     */
    private Set<String> qualifiers = new HashSet<>();
    /**
     * PIX payment orders; null until set and not stored by TransactionDAO.
     */
    private List<InstantPaymentObject> instantPaymentObjectList;
    /**
     * Not stored by TransactionDAO, and neither are signature, userModel or qrCode below.
     */
    private int countTransactions;
    private Bitmap signature;
    /**
     * Null when there is no cancellation date; TransactionDAO keeps it as epoch-millisecond text.
     */
    private Date cancellationDate;
    private UserModel userModel;
    /**
     * False by default; stored as 1 or 0.
     */
    private boolean capture;
    private Bitmap qrCode;

    /**
     * Boxed so that an object not yet inserted can have no id.
     */
    public Integer getId() {
        return id;
    }

    /**
     * TransactionDAO.update matches the row by this value, so changing it changes which row an
     * update writes.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public int getIdFromBase() {
        return idFromBase;
    }

    /**
     * insert sets this from the repository before it writes the row.
     */
    public void setIdFromBase(int idFromBase) {
        this.idFromBase = idFromBase;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getArcq() {
        return arcq;
    }

    public void setArcq(String arcq) {
        this.arcq = arcq;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardHolderNumber() {
        return cardHolderNumber;
    }

    public void setCardHolderNumber(String cardHolderNumber) {
        this.cardHolderNumber = cardHolderNumber;
    }

    public String getCardHolderNumberAID() {
        return cardHolderNumberAID;
    }

    public void setCardHolderNumberAID(String cardHolderNumberAID) {
        this.cardHolderNumberAID = cardHolderNumberAID;
    }

    public String getCardCN() {
        return cardCN;
    }

    public void setCardCN(String cardCN) {
        this.cardCN = cardCN;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public String getAcquirerTransactionKey() {
        return acquirerTransactionKey;
    }

    public void setAcquirerTransactionKey(String acquirerTransactionKey) {
        this.acquirerTransactionKey = acquirerTransactionKey;
    }

    public String getInitiatorTransactionKey() {
        return initiatorTransactionKey;
    }

    public void setInitiatorTransactionKey(String initiatorTransactionKey) {
        this.initiatorTransactionKey = initiatorTransactionKey;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getPinpadUsed() {
        return pinpadUsed;
    }

    public void setPinpadUsed(String pinpadUsed) {
        this.pinpadUsed = pinpadUsed;
    }

    public String getCne() {
        return cne;
    }

    public void setCne(String cne) {
        this.cne = cne;
    }

    public String getCvm() {
        return cvm;
    }

    public void setCvm(String cvm) {
        this.cvm = cvm;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getEmailSent() {
        return emailSent;
    }

    public void setEmailSent(String emailSent) {
        this.emailSent = emailSent;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public String getSubMerchantAddress() {
        return subMerchantAddress;
    }

    public void setSubMerchantAddress(String subMerchantAddress) {
        this.subMerchantAddress = subMerchantAddress;
    }

    public String getSubMerchantCategoryCode() {
        return subMerchantCategoryCode;
    }

    public void setSubMerchantCategoryCode(String subMerchantCategoryCode) {
        this.subMerchantCategoryCode = subMerchantCategoryCode;
    }

    public String getSubMerchantRegisteredIdentifier() {
        return subMerchantRegisteredIdentifier;
    }

    public void setSubMerchantRegisteredIdentifier(String subMerchantRegisteredIdentifier) {
        this.subMerchantRegisteredIdentifier = subMerchantRegisteredIdentifier;
    }

    public String getSubMerchantTaxIdentificationNumber() {
        return subMerchantTaxIdentificationNumber;
    }

    public void setSubMerchantTaxIdentificationNumber(String subMerchantTaxIdentificationNumber) {
        this.subMerchantTaxIdentificationNumber = subMerchantTaxIdentificationNumber;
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

    public InstalmentTransactionEnum getInstalmentTransaction() {
        return instalmentTransaction;
    }

    public void setInstalmentTransaction(InstalmentTransactionEnum instalmentTransaction) {
        this.instalmentTransaction = instalmentTransaction;
    }

    public InstalmentTypeEnum getInstalmentType() {
        return instalmentType;
    }

    public void setInstalmentType(InstalmentTypeEnum instalmentType) {
        this.instalmentType = instalmentType;
    }

    public EntryMode getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(EntryMode entryMode) {
        this.entryMode = entryMode;
    }

    public int getCardBrandId() {
        return cardBrandId;
    }

    public void setCardBrandId(int cardBrandId) {
        this.cardBrandId = cardBrandId;
    }

    public String getCardBrandName() {
        return cardBrandName;
    }

    public void setCardBrandName(String cardBrandName) {
        this.cardBrandName = cardBrandName;
    }

    /**
     * Returns the set itself, not a copy, so adding to it changes this object.
     */
    public Set<String> getQualifiers() {
        return qualifiers;
    }

    /**
     * Keeps the caller's set itself, so later changes to that set show here.
     */
    public void setQualifiers(Set<String> qualifiers) {
        this.qualifiers = qualifiers;
    }

    public List<InstantPaymentObject> getInstantPaymentObjectList() {
        return instantPaymentObjectList;
    }

    /**
     * Keeps the caller's list itself.
     */
    public void setInstantPaymentObjectList(List<InstantPaymentObject> instantPaymentObjectList) {
        this.instantPaymentObjectList = instantPaymentObjectList;
    }

    public int getCountTransactions() {
        return countTransactions;
    }

    public void setCountTransactions(int countTransactions) {
        this.countTransactions = countTransactions;
    }

    public Bitmap getSignature() {
        return signature;
    }

    public void setSignature(Bitmap signature) {
        this.signature = signature;
    }

    public Date getCancellationDate() {
        return cancellationDate;
    }

    /**
     * Null is allowed; TransactionDAO then stores NULL and reads back null.
     */
    public void setCancellationDate(Date cancellationDate) {
        this.cancellationDate = cancellationDate;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Same field as getTypeOfTransactionEnum; the two getter-setter pairs are interchangeable.
     */
    public TypeOfTransactionEnum getTypeOfTransaction() {
        return typeOfTransactionEnum;
    }

    /**
     * Writes typeOfTransactionEnum, exactly as setTypeOfTransactionEnum does.
     */
    public void setTypeOfTransaction(TypeOfTransactionEnum typeOfTransaction) {
        this.typeOfTransactionEnum = typeOfTransaction;
    }

    /**
     * The brand of cardBrandId.
     */
    public CardBrandEnum getCardBrand() {
        // Computed on each call, so it follows the latest setCardBrandId; cardBrandName plays no
        // part.
        return CardBrandMapperKt.toSdkCardBrand(cardBrandId);
    }

    public boolean isCapture() {
        return capture;
    }

    /**
     * TransactionDAO.toTransaction sets this from the stored 1 or 0.
     */
    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    /**
     * The QR code a PIX payment shows for the customer to scan; null for a card.
     */
    public Bitmap getQRCode() {
        return qrCode;
    }

    /**
     * Not stored by TransactionDAO, so a transaction read from the table has no QR code.
     */
    public void setQRCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }
}

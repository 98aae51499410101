/*
 * Outgoing message tree for XStream to write, with each nested class one element named by its
 * @XStreamAlias. Every container field is final and created with its parent, so right after new
 * AcceptorCancellationAdvice() a caller can fill leaves such as
 * getData().getCancellationAdvice().transaction.transactionDetails.totalAmount without null
 * checks. Leaf fields are public and set directly.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import stone.application.xml.enums.MessageFunctionCodeEnum;

/**
 * The acceptor cancellation advice (ISO 20022 caaa.007) sent to the authorizer to cancel a
 * transaction: who sends it, and which transaction, with its amount and capture flag.
 */
@XStreamAlias("Document")
public class AcceptorCancellationAdvice {

    @XStreamAlias("AccptrCxlAdvc")
    private final Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        @XStreamAlias("Hdr")
        private final Header header = new Header();
        @XStreamAlias("CxlAdvc")
        private final CancellationAdvice cancellationAdvice = new CancellationAdvice();

        public Header getHeader() {
            return header;
        }

        public CancellationAdvice getCancellationAdvice() {
            return cancellationAdvice;
        }
    }

    public static class Header {
        /**
         * These defaults make every advice a cancellation at protocol version 2.0;
         * creationDateTime stays null until set, and XStream leaves null fields out of the XML.
         */
        @XStreamAlias("MsgFctn")
        public MessageFunctionCodeEnum messageFunction = MessageFunctionCodeEnum.CancellationAdvice;
        @XStreamAlias("PrtcolVrsn")
        public String protocolVersion = "2.0";
        @XStreamAlias("CreDtTm")
        public String creationDateTime;
    }

    public static class CancellationAdvice {
        @XStreamAlias("Tx")
        public final Transaction transaction = new Transaction();
    }

    public static class Transaction {
        /**
         * A primitive, so it is always written; false unless the caller sets it.
         */
        @XStreamAlias("TxCaptr")
        public boolean capture;
        @XStreamAlias("TxId")
        public final TransactionId transactionId = new TransactionId();
        @XStreamAlias("OrgnlTx")
        public final OriginalTransaction originalTransaction = new OriginalTransaction();
        @XStreamAlias("TxDtls")
        public final TransactionDetails transactionDetails = new TransactionDetails();
    }

    public static class TransactionId {
        /**
         * Text exactly as the caller formats it; nothing here checks the format.
         */
        @XStreamAlias("TxDtTm")
        public String transactionDateTime;
    }

    /** The transaction cancelled: by the initiator's key, or by the acquirer's key when it is known. */
    public static class OriginalTransaction {
        @XStreamAlias("InitrTxId")
        public String initiatorTransactionId;
        @XStreamAlias("RcptTxId")
        public String recipientTransactionId;
    }

    public static class TransactionDetails {
        @XStreamAlias("Ccy")
        public String currency;
        /**
         * Also plain text, with its currency in Ccy; no conversion happens here.
         */
        @XStreamAlias("TtlAmt")
        public String totalAmount;
    }
}

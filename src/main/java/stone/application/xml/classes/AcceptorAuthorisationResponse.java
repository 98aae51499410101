/*
 * Read-only tree that XStream fills from the XML reply: each nested class stands for one element,
 * named by its @XStreamAlias, and fields are private with getters only, so values come only from
 * unmarshalling. A reader walks Document > AccptrAuthstnRspn > AuthstnRspn, then TxRspn >
 * AuthstnRslt for the verdict and authorization code, or Tx > TxDtls for the chip data.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import stone.application.xml.enums.ResponseCodeEnum;

/**
 * The authorizer's answer to an authorization request (ISO 20022 caaa.002): its response code and
 * reason, the authorization code, and the issuer's data for the card's chip.
 */
@XStreamAlias("Document")
public class AcceptorAuthorisationResponse {

    /**
     * Left null when the reply lacks this element, so any getter in the chain may return null and
     * each level needs a check.
     */
    @XStreamAlias("AccptrAuthstnRspn")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @XStreamAlias("AuthstnRspn")
        private AuthorisationResponse authorisationResponse;

        public AuthorisationResponse getAuthorisationResponse() {
            return authorisationResponse;
        }
    }

    public static class AuthorisationResponse {
        @XStreamAlias("Tx")
        private Transaction transaction;
        @XStreamAlias("TxRspn")
        private TransactionResponse transactionResponse;

        public Transaction getTransaction() {
            return transaction;
        }

        public TransactionResponse getTransactionResponse() {
            return transactionResponse;
        }
    }

    public static class Transaction {
        @XStreamAlias("TxDtls")
        private TransactionDetails transactionDetails;

        public TransactionDetails getTransactionDetails() {
            return transactionDetails;
        }
    }

    public static class TransactionDetails {
        /**
         * Kept as the element's raw text; nothing here decodes it.
         */
        @XStreamAlias("ICCRltdData")
        private String iccRelatedData;

        public String getIccRelatedData() {
            return iccRelatedData;
        }
    }

    public static class TransactionResponse {
        @XStreamAlias("AuthstnRslt")
        private AuthorisationResult authorisationResult;

        public AuthorisationResult getAuthorisationResult() {
            return authorisationResult;
        }
    }

    public static class AuthorisationResult {
        /**
         * Reuses the cancellation reply's class, so Rspn is read into ResponseCodeEnum the same
         * way in both replies, and a change there affects both.
         */
        @XStreamAlias("RspnToAuthstn")
        private AcceptorCancellationAdviceResponse.ResponseToAuthorisation responseToAuthorisation;
        @XStreamAlias("AuthstnCd")
        private String authorisationCode;

        public AcceptorCancellationAdviceResponse.ResponseToAuthorisation getResponseToAuthorisation() {
            return responseToAuthorisation;
        }

        public String getAuthorisationCode() {
            return authorisationCode;
        }
    }
}

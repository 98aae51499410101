/*
 * XStream target for the reply to a cancellation advice. Its nested classes mirror Document >
 * AccptrCxlAdvcRspn > CxlAdvcRspn > TxRspn > AuthstnRslt > RspnToAuthstn, with private fields and
 * getters only, so values come from unmarshalling and any level is null when its element is
 * missing.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import stone.application.xml.enums.ResponseCodeEnum;

/**
 * The authorizer's answer to a cancellation advice (ISO 20022 caaa.008): its response code and
 * reason.
 */
@XStreamAlias("Document")
public class AcceptorCancellationAdviceResponse {

    @XStreamAlias("AccptrCxlAdvcRspn")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @XStreamAlias("CxlAdvcRspn")
        private CancellationAdviceResponse cancellationAdviceResponse;

        public CancellationAdviceResponse getCancellationAdviceResponse() {
            return cancellationAdviceResponse;
        }
    }

    public static class CancellationAdviceResponse {
        @XStreamAlias("TxRspn")
        private TransactionResponseData transactionResponseData;

        public TransactionResponseData getTransactionResponseData() {
            return transactionResponseData;
        }
    }

    public static class TransactionResponseData {
        @XStreamAlias("AuthstnRslt")
        private AuthorisationResult authorisationResult;

        public AuthorisationResult getAuthorisationResult() {
            return authorisationResult;
        }
    }

    public static class AuthorisationResult {
        @XStreamAlias("RspnToAuthstn")
        private ResponseToAuthorisation responseToAuthorisation;

        public ResponseToAuthorisation getResponseToAuthorisation() {
            return responseToAuthorisation;
        }
    }

    /**
     * AcceptorAuthorisationResponse.AuthorisationResult uses this class too, so a change here
     * alters how both replies are read.
     */
    public static class ResponseToAuthorisation {
        /**
         * XStream maps the Rspn text to a constant by name, so only Declined, Approved or
         * TechnicalError parse; any other text makes unmarshalling fail.
         */
        @XStreamAlias("Rspn")
        private ResponseCodeEnum response;
        /**
         * Free text, kept as received.
         */
        @XStreamAlias("RspnRsn")
        private String responseReason;

        public ResponseCodeEnum getResponse() {
            return response;
        }

        public String getResponseReason() {
            return responseReason;
        }
    }
}

package stone.application.xml.classes;

/**
 * The authorizer's answer to a card payment (only the path to the card's ICC related data so
 * far).
 */
public class AcceptorAuthorisationResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private AuthorisationResponse authorisationResponse;

        public AuthorisationResponse getAuthorisationResponse() {
            return authorisationResponse;
        }
    }

    public static class AuthorisationResponse {
        private Transaction transaction;

        public Transaction getTransaction() {
            return transaction;
        }
    }

    public static class Transaction {
        private TransactionDetails transactionDetails;

        public TransactionDetails getTransactionDetails() {
            return transactionDetails;
        }
    }

    public static class TransactionDetails {
        private String iccRelatedData;

        public String getIccRelatedData() {
            return iccRelatedData;
        }
    }
}

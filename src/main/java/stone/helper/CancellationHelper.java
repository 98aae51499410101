/*
 * Runs a cancellation round trip and reads its result. buildCancellationRequest turns a stored
 * transaction into a cancellation advice through a shared XmlBuilder, and
 * buildCancellationRequestXml serializes that advice. cancelTransaction posts the XML to the
 * chosen environment's cancellation URL and deserializes the reply. getCancellationData then maps
 * the reply's response code and reason to Portuguese user-facing messages and a status.
 */
package stone.helper;

import java.util.List;

import stone.application.xml.classes.AcceptorCancellationAdvice;
import stone.application.xml.classes.AcceptorCancellationAdviceResponse;
import stone.application.xml.enums.ResponseCodeEnum;
import stone.database.transaction.TransactionObject;
import stone.environment.Environment;
import stone.environment.factory.AuthorizeFactory;
import stone.helper.utils.CancellationData;
import stone.network.NetworkConnector;
import stone.providers.XmlBuilder;
import stone.utils.ActionCodes;
import stone.utils.ActionCodesService;
import stone.utils.XmlUtils;

public class CancellationHelper {
    /**
     * Created once per helper and reused by every buildCancellationRequest call.
     */
    private XmlBuilder builder;

    public CancellationHelper() {
        this.builder = new XmlBuilder();
    }

    public CancellationData getCancellationData(AcceptorCancellationAdviceResponse response) {
        CancellationData data = new CancellationData();
        ResponseCodeEnum responseCode = response.getData()
                .getCancellationAdviceResponse()
                .getTransactionResponseData()
                .getAuthorisationResult()
                .getResponseToAuthorisation()
                .getResponse();
        // The reason is read before any branch. Integer.valueOf throws NumberFormatException if
        // the reason is not numeric, and a null link in either getter chain raises
        // NullPointerException.
        int responseReason = Integer.valueOf(
                response
                        .getData()
                        .getCancellationAdviceResponse()
                        .getTransactionResponseData()
                        .getAuthorisationResult()
                        .getResponseToAuthorisation()
                        .getResponseReason()
        );

        if (responseCode == ResponseCodeEnum.Approved) {
            data.setAuthorizerMessage("Cancelamento realizado com sucesso.");
            data.setStatusAsString("Cancelamento aprovado");
            data.setStatus(ResponseCodeEnum.Approved);
        } else if (responseCode == ResponseCodeEnum.Declined) {
            data.setStatus(ResponseCodeEnum.Declined);
            // Only the first matching action code's message is shown. An empty match falls back to
            // a generic denial text.
            List<ActionCodes> errorCodes = ActionCodesService.filterActionCodeFromResponseReason(responseReason);

            if (!errorCodes.isEmpty())
                data.setAuthorizerMessage(String.format("Cancelamento negado - %s", errorCodes.get(0).getMessage()));
            else
                data.setAuthorizerMessage("O cancelamento não pode ser realizado.");

            data.setStatusAsString("Cancelamento negado");

            // A decline for an invalid or unknown transaction is reported as TechnicalError, which
            // overrides the Declined status set above. The messages still read as a denial.
            if(responseReason == ActionCodes.INVALID_TRANSACTION.getResponseReason() || responseReason == ActionCodes.TRANSACTION_NOT_FOUND.getResponseReason())
                data.setStatus(ResponseCodeEnum.TechnicalError);
        } else {
            // Any other response code, null included, gets a generic error text, and no status is
            // set on this path.
            data.setAuthorizerMessage("Desculpe, um erro ocorreu, tente novamente.");
            data.setStatusAsString("Erro");
        }

        return data;
    }

    public AcceptorCancellationAdviceResponse cancelTransaction(Environment environment, TransactionObject transaction) throws Exception {
        AuthorizeFactory factory = new AuthorizeFactory();
        // A new AuthorizeFactory resolves the endpoint on each call, and the two-argument post
        // sends the body as application/xml. Network and parsing failures propagate to the caller.
        String response = NetworkConnector.post(factory.getEnvironment(environment).getCancellationUrl(), buildCancellationRequestXml(transaction));
        return (AcceptorCancellationAdviceResponse) XmlUtils.deserializeXml(new Class[]{AcceptorCancellationAdviceResponse.class}, response);
    }

    public String buildCancellationRequestXml(TransactionObject transaction) {
        return XmlUtils.serializeObject(new Class[]{AcceptorCancellationAdvice.class}, buildCancellationRequest(transaction));
    }

    public AcceptorCancellationAdvice buildCancellationRequest(TransactionObject transaction) {
        return builder.createCancellationRequest(transaction);
    }

    private boolean cancelWithInitiatorTransactionKey(TransactionObject transaction) {
        // True when the transaction carries no acquirer key.
        return transaction.getAcquirerTransactionKey() == null;
    }
}

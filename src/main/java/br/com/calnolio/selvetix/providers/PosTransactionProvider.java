/*
 * doInBackground runs the whole payment in one pass. It installs pinpad callbacks for PIN entry
 * and the application menu, reads the card, and runs the chip steps for a contact chip. It then
 * posts the authorization request, hands the authorizer's action code back to the chip, stores the
 * transaction and asks for card removal. PalException and other exceptions are caught at the end
 * and recorded in throwableList and errorsList, and success is set only after removeCard. The
 * transaction passed in is changed in place, and the getters read what the run left.
 */
package br.com.calnolio.selvetix.providers;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import br.com.calnolio.selvetix.hal.api.bc.Pinpad;
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks;
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult;
import br.com.calnolio.selvetix.hal.sunmi.bc.SunmiPinpad;
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.ErrorMapper;
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.PedDisplay;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.transaction.TransactionFinalStatusEnum;
import br.com.calnolio.payment.domain.utils.Utils;
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.AuthorizationParser;
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent;
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.GCRHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import kotlin.Pair;
import kotlin.Unit;
import stone.application.enums.Action;
import stone.application.enums.CardBrandEnum;
import stone.application.enums.ErrorsEnum;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.xml.classes.AcceptorAuthorisationResponse;
import stone.application.xml.classes.AcceptorCancellationAdviceResponse;
import stone.application.xml.enums.ContentTypeEnum;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.network.NetworkConnector;
import stone.providers.GenericCommandResponseReader;
import stone.providers.model.auth.payment.AuthenticationMethodEnum;
import stone.providers.model.auth.payment.ClientAppInfo;
import stone.providers.model.auth.payment.DeviceInfo;
import stone.providers.model.auth.payment.EntryModeEnum;
import stone.providers.model.auth.payment.MerchantData;
import stone.providers.model.auth.payment.PaymentApiRequest;
import stone.providers.model.auth.payment.PaymentRequestData;
import stone.user.UserModel;
import stone.utils.ActionCodes;
import stone.utils.ActionCodesService;
import stone.utils.GlobalInformations;
import stone.utils.RequestAsyncTaskAbstract;
import stone.utils.Stone;
import stone.utils.TransactionParseUtil;
import stone.utils.XmlUtils;
import stone.utils.datacontainermapper.CardBrandMapperKt;
import stone.utils.pal.PalTransactionParser;

/**
 * Takes a card payment on the terminal for a merchant: the card is read on the terminal's pinpad
 * (chip with its PIN, or magnetic stripe), the authorization request is sent to the authorizer, its
 * answer goes back to the chip, and the transaction is stored with the status it ended in. Steps are
 * reported as actions; the cardholder removes the card before the result is called back. A card that
 * can't be read or an authorizer that can't be reached ends in onError.
 */
public class PosTransactionProvider extends RequestAsyncTaskAbstract {

    /**
     * Acquirer number passed as the first argument of the get-card input.
     */
    private static final int ACQUIRER = 16;

    /**
     * Changed in place during the run (status, card data, date, time) and inserted through
     * TransactionDAO, so the caller's object shows the outcome.
     */
    private final TransactionObject transaction;
    /**
     * May be null: the merchant code is then sent empty and the transaction keeps the null user.
     */
    private final UserModel userModel;

    /**
     * Stays empty for approvals and is set only after the authorizer has answered.
     */
    private String messageFromAuthorize = "";

    public PosTransactionProvider(Context context, TransactionObject transaction, UserModel userModel) {
        super(context);
        this.transaction = transaction;
        this.userModel = userModel;
    }

    public TransactionStatusEnum getTransactionStatus() {
        // doInBackground sets this status just before saving; until then it is whatever the caller
        // set.
        return transaction.getTransactionStatus();
    }

    /**
     * The authorizer's text about the payment; empty until it answers.
     */
    public String getMessageFromAuthorize() {
        return messageFromAuthorize;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        super.doInBackground(params);
        // Errors already listed once the base class has run end the payment before the pinpad is
        // touched.
        if (!errorsList.isEmpty()) {
            return null;
        }
        // This flag decides the menu choice, the application list for get-card and whether
        // instalment data is sent.
        boolean debit = transaction.getTypeOfTransaction() == TypeOfTransactionEnum.DEBIT;
        PinpadCallbacks callbacks = new PinpadCallbacks();
        PedDisplay pinScreen = new PedDisplay(getContext());
        // Called with the number of PIN digits typed. The waiting-password action goes out once,
        // on the first digit, and every length reaches the PIN display.
        callbacks.setOnPinEntry(length -> {
            if (length == 1) {
                sendAction(Action.TRANSACTION_WAITING_PASSWORD);
            }
            pinScreen.invoke(length);
            return Unit.INSTANCE;
        });
        // A card with several applications pays with the one of the asked type (debit or credit).
        callbacks.setOnMenu((current, title, items, result) -> {
            // Index 0 is the fallback when no label matches. For debit the first label containing
            // DEBITO wins, for credit the first without it. Labels are upper-cased, so with items
            // "Credito" and "Debito" a debit payment picks index 1.
            int chosen = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i].getLabel().toUpperCase(Locale.ROOT).contains("DEBITO") == debit) {
                    chosen = i;
                    break;
                }
            }
            // Code 0 confirms the choice; this menu is never cancelled.
            result.setResult(0, chosen);
            return Unit.INSTANCE;
        });
        // One pinpad instance serves card reading, the chip steps and card removal.
        Pinpad pinpad = new SunmiPinpad(getContext(), callbacks);
        try {
            sendAction(Action.TRANSACTION_WAITING_CARD);
            // One timestamp feeds both the pinpad command and the stored date and time, so they
            // match.
            Date now = new Date();
            // Must hold digits only: "1500" becomes 1500; anything else throws and ends as an
            // online process error.
            long amount = Long.parseLong(transaction.getAmount());
            // check turns a non-zero result into PalException, so a failed read jumps to the
            // PalException handler. The application list holds 2 for debit and 1 otherwise.
            PinpadResult read = check(pinpad.getCard(GCRHelper.getCardInputHelper(new EntradaComandoGetCard(ACQUIRER,
                    Collections.singletonList(debit ? 2 : 1), amount, now, null, null, false))));
            SaidaComandoGetCard card = GCRHelper.getCardOutputHelper(read.getOutput(), new SaidaComandoGetCard());
            SaidaComandoGetCard.DadosCartao data = card.obtemDadosCartao();
            // Only a contact EMV read counts as chip; every other read type takes the
            // magnetic-stripe path.
            boolean chip = card.obtemTipoCartaoLido() == SaidaComandoGetCard.TipoCartaoLido.EMV_COM_CONTATO;

            // Bypass is the default; only a chip that asks for online PIN replaces it.
            PaymentRequestData.AuthenticationData authentication =
                    new PaymentRequestData.AuthenticationData(AuthenticationMethodEnum.BYPASS, null);
            PaymentRequestData.IccData icc = null;
            // Stays empty for stripe reads, so setAid below gets null for them.
            Map<String, String> emvTags = new HashMap<>();
            if (chip) {
                // The amount goes as twelve zero-padded digits: 1500 becomes 000000001500.
                GenericCommandResponseReader goc = new GenericCommandResponseReader(
                        check(pinpad.goOnChip(String.format(Locale.ROOT, "%012d", amount))).getResponse());
                // Skips the first eight characters of the response, which come before the
                // online-PIN flag.
                goc.readString(3 + 1 + 1 + 1 + 1 + 1);
                boolean pinOnline = goc.readBoolean();
                String pinBlock = goc.readString(16);
                String keySerialNumber = goc.readString(20);
                // A three-digit length is followed by twice that many characters: a length of 100
                // reads 200.
                String emv = goc.readString(goc.readInt(3) * 2);
                // The PIN block and key serial number are always read, to keep the position in the
                // response, but are sent only when the chip asked for online PIN.
                if (pinOnline) {
                    authentication = new PaymentRequestData.AuthenticationData(AuthenticationMethodEnum.ONLINE_PIN,
                            new PaymentRequestData.EncryptionData(ContentTypeEnum.EnvelopedData, keySerialNumber, "", pinBlock));
                }
                // Chip requests carry track 2 with the EMV data; stripe requests get MagStripeData
                // instead.
                icc = new PaymentRequestData.IccData(data.obtemTrilha2(), emv);
                // Parses the EMV TLV string into emvTags. The value of tag 9F26 becomes the
                // transaction's arcq, and tag 84 later becomes its AID.
                Utils.getTlvAsMap(emv, emvTags);
                transaction.setCvm(pinOnline ? "020000" : "1F0000");
                transaction.setArcq(emvTags.get("9F26"));
            }
            InstalmentTransactionEnum instalments = transaction.getInstalmentTransaction();
            // The expiry goes as yyMM, the PAN sequence number as two digits (1 becomes 01) and
            // the name trimmed. The initiator key fills both key fields. Debit sends no instalment
            // data, credit sends the instalment count, and the last flag is the negation of
            // isCapture.
            PaymentApiRequest request = new PaymentApiRequest(
                    new PaymentRequestData(data.obtemPan(), new SimpleDateFormat("yyMM", Locale.ROOT).format(data.obtemDataVencimento()),
                            String.format(Locale.ROOT, "%02d", data.obtemPanSequenceNumber()), data.obtemNomePortador().trim(),
                            chip ? EntryModeEnum.ICC : EntryModeEnum.MAG, authentication,
                            chip ? null : new PaymentRequestData.MagStripeData(null, data.obtemTrilha1(), data.obtemTrilha2(), ""),
                            icc,
                            new PaymentRequestData.TransactionDetail(false, transaction.getTypeOfTransaction(), transaction.getAmount(),
                                    transaction.getInitiatorTransactionKey(), transaction.getInitiatorTransactionKey(),
                                    debit ? null : new PaymentRequestData.InstalmentData(instalments.count, false))),
                    new ClientAppInfo(appVersion(), Stone.getAppName(), getContext().getPackageName()), null,
                    new DeviceInfo(true, Stone.getSdkVersion(), Build.MANUFACTURER, Build.MODEL, Build.SERIAL, Build.VERSION.RELEASE),
                    new MerchantData(userModel == null ? "" : userModel.getStoneCode()), !transaction.isCapture());

            sendAction(Action.TRANSACTION_SENDING);
            // Posts the marshalled request to the payment endpoint from the transport
            // configuration; any exception here ends as an online process error.
            String answer = NetworkConnector.post(TransportComponent.INSTANCE.getTransportConfigRepository().get(EndpointType.PAYMENT),
                    new AuthorizationParser().marshal(request));
            // The XML reply is walked down to the authorisation result; a null anywhere along the
            // chain throws and lands in the generic handler.
            AcceptorAuthorisationResponse.AuthorisationResult result = ((AcceptorAuthorisationResponse) XmlUtils.deserializeXml(
                    new Class[]{AcceptorAuthorisationResponse.class}, answer)).getData().getAuthorisationResponse()
                    .getTransactionResponse().getAuthorisationResult();
            AcceptorCancellationAdviceResponse.ResponseToAuthorisation response = result.getResponseToAuthorisation();
            // Maps the response and its reason to a status and an action code. The action code,
            // prefixed with 0, is what goes back to the chip.
            Pair<TransactionStatusEnum, String> status = TransactionParseUtil.getTransactionStatusAndCommandActionCode(
                    response.getResponse(), response.getResponseReason());
            TransactionStatusEnum finalStatus = status.getFirst();
            // For chip reads finishChip runs on every outcome, since it is evaluated before the
            // status test. An approval that the card doesn't return as APPROVED is stored as
            // DECLINED_BY_CARD. A failing finishChip throws before anything is saved.
            if (chip && TransactionFinalStatusEnum.Companion.deserialize(check(pinpad.finishChip("0" + status.getSecond())).getOutput())
                    != TransactionFinalStatusEnum.APPROVED && finalStatus == TransactionStatusEnum.APPROVED) {
                finalStatus = TransactionStatusEnum.DECLINED_BY_CARD;
            }
            // Uses the final status, so a card decline after an approval still gets a message from
            // the reason code.
            messageFromAuthorize = message(finalStatus, response.getResponseReason());

            transaction.setDate(GlobalInformations.FORMAT_DATE.format(now));
            transaction.setTime(GlobalInformations.FORMAT_HOUR.format(now));
            transaction.setCardHolderName(data.obtemNomePortador().trim());
            // Only the last four digits of the card are kept.
            transaction.setCardHolderNumber(data.obtemPan().replaceAll("\\d(?=\\d{4})", "*"));
            transaction.setAppLabel(data.obtemNomeAplicacao());
            // The brand comes from the first word of the application label; see brand.
            transaction.setCardBrandId(brand(data.obtemNomeAplicacao()));
            transaction.setAid(emvTags.get("84"));
            transaction.setEntryMode(PalTransactionParser.INSTANCE.parseEntryModeFromPal(chip ? "ICC" : "MAG"));
            transaction.setAuthorizationCode(result.getAuthorisationCode());
            transaction.setUserModel(userModel);
            transaction.setTransactionStatus(finalStatus);
            // Stored before the removal step, so anything thrown afterwards leaves a saved
            // transaction without success.
            new TransactionDAO(getContext()).insert(transaction);

            sendAction(Action.TRANSACTION_REMOVE_CARD);
            // Its result is not passed to check, so removal doesn't decide success.
            pinpad.removeCard("");
            success = true;
        } catch (PalException e) {
            throwableList.add(e);
            // The pinpad's result code and its category choose the ErrorsEnum.
            errorsList.add(PalTransactionParser.INSTANCE.parsePalResultCodeToErrorsEnum(e.resultCode, e.resultCodeCategory));
        } catch (Exception e) {
            throwableList.add(e);
            // Any other exception, from parsing, the network or storage, maps to this one error.
            errorsList.add(ErrorsEnum.TRANS_ONLINE_PROCESS_ERROR_ERROR);
        }
        return null;
    }

    /** The pinpad's answer when it succeeded; its error otherwise. */
    private static PinpadResult check(PinpadResult result) throws PalException {
        // Zero is the only success code.
        if (result.getResultCode() != 0) {
            // The PalException thrown here is the one that doInBackground's handler maps to an
            // ErrorsEnum.
            throw ErrorMapper.INSTANCE.map(result);
        }
        return result;
    }

    /** The brand the application's label starts with ("MASTER CREDITO" is MASTERCARD); 0 when none. */
    private static int brand(String label) {
        // The first constant, in declaration order, whose name starts with the word wins. A blank
        // label gives an empty word, which matches nothing, so the result is 0.
        String name = label.trim().split(" ")[0];
        for (CardBrandEnum brand : CardBrandEnum.values()) {
            if (!name.isEmpty() && brand.name().startsWith(name)) {
                return CardBrandMapperKt.toDataContainerCardBrand(brand);
            }
        }
        return 0;
    }

    /** The authorizer's explanation of a refusal; empty for an approval or a reason it doesn't explain. */
    private static String message(TransactionStatusEnum status, String reason) {
        if (status == TransactionStatusEnum.APPROVED) {
            return "";
        }
        // The reason must parse as an integer. The first action code found for it supplies the
        // message.
        List<ActionCodes> codes = ActionCodesService.filterActionCodeFromResponseReason(Integer.parseInt(reason));
        return codes.isEmpty() ? "" : codes.get(0).getMessage();
    }

    private String appVersion() {
        try {
            // Any failure, such as an unknown package, yields an empty version rather than
            // stopping the payment.
            String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}

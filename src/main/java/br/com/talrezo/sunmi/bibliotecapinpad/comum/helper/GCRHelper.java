/*
 * Builds the text request that starts a card read and turns the fixed-position response into a
 * SaidaComandoGetCard. getCardInputHelper writes fixed-width, zero-padded fields in a set order,
 * followed by an AID list and a contactless flag. getCardOutputHelper cuts the response at
 * hard-coded character offsets. It fills the card type, chip status, the single AID entry that
 * matched, and a DadosCartao object with tracks, PAN, names, expiry and country code. The offsets
 * and widths on each side must match the text format exactly, or fields shift into each other.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.helper;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GCRHelper {
    /**
     * Fields in order: acquirer index (2), application type (2), amount (12), date yyMMdd (6),
     * time HHmmss (6), timestamp (10), AID list, contactless flag (1).
     */
    public static String getCardInputHelper(EntradaComandoGetCard ecgc) {
        DateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        Date d = ecgc.obtemDataHoraTransacao();
        // Stripping the separators leaves compact forms, so 2024/03/05 14:07:09 becomes "240305"
        // and "140709".
        String data = dateFormat.format(d).replace("/", "");
        String time = timeFormat.format(d).replace(":", "");
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("%02d", ecgc.obtemIndiceAdquirente()));
        // Only the first application type in the list is sent. A null first entry is written as
        // "00".
        sb.append(String.format("%02d", ecgc.obtemTipoAplicacao().get(0) == null ? 0 : ecgc.obtemTipoAplicacao().get(0)));
        // %12d pads with spaces, and the spaces are then turned into zeros, so an amount of 1500
        // becomes "000000001500".
        sb.append(String.format("%12d", ecgc.obtemValorTotal()).replace(" ", "0"));
        sb.append(data);
        sb.append(time);
        // The timestamp is right-aligned and padded with spaces, not zeros. A null timestamp gives
        // nine spaces followed by "0".
        sb.append(String.format("%10s", ecgc.obtemTimestamp() == null ? 0 : ecgc.obtemTimestamp()));

        // A null list or an empty list both write a count of "00" with no entries after it.
        if (ecgc.obtemListaRegistrosAID() != null) {
            if (ecgc.obtemListaRegistrosAID().getListaIndiceAdquirente().size() > 0) {
                // The count is followed by 4-digit pairs of acquirer index and record index.
                // Entries (1,3) and (2,5) give "02" "0103" "0205".
                sb.append(String.format("%02d", ecgc.obtemListaRegistrosAID().getListaIndiceAdquirente().size()));
                for (int i = 0; i < ecgc.obtemListaRegistrosAID().getListaIndiceRegistro().size(); i++) {
                    sb.append(String.format("%02d", ecgc.obtemListaRegistrosAID().getListaIndiceAdquirente().get(i)));
                    sb.append(String.format("%02d", ecgc.obtemListaRegistrosAID().getListaIndiceRegistro().get(i)));
                }
            } else {
                sb.append("00");
            }
        } else {
            sb.append("00");
        }

        // The last character is "1" when contactless reading is allowed and "0" when it is not.
        sb.append(ecgc.permiteCtls() ? "1" : "0");

        return sb.toString();
    }

    /**
     * The response must be at least 339 characters long, or substring throws. Characters outside
     * the ranges below are never read.
     */
    public static SaidaComandoGetCard getCardOutputHelper(String resultado, SaidaComandoGetCard scgc) {
        SaidaComandoGetCard.DadosCartao dadosCartao = scgc.new DadosCartao();

        String tipoCartao = resultado.substring(0, 2);
        String statusChip = resultado.substring(2, 3);
        String tipoAplicacao = resultado.substring(3, 5);
        String indiceAdquirente = resultado.substring(5, 7);
        String indiceRegistro = resultado.substring(7, 9);

        // The track and PAN fields are trimmed of padding spaces. The application name, holder
        // name and expiry are kept exactly as sent.
        String trilha1 = resultado.substring(11, 87).trim();
        String trilha2 = resultado.substring(89, 126).trim();
        String trilha3 = resultado.substring(129, 233).trim();
        String pan = resultado.substring(235, 254).trim();
        String panSeqNumber = resultado.substring(254, 256);
        String nomeAplicacao = resultado.substring(256, 272);
        String nomePortador = resultado.substring(275, 301);
        String dataVencimento = resultado.substring(301, 307);
        String issuerCountryCode = resultado.substring(336, 339);


        /*
         * 0 = Tarja Magnética
         * 3 = EMV com contato
         * 5 = Tarja sem contato
         * 6 = EMV sem contato
         */
        SaidaComandoGetCard.TipoCartaoLido tipoCartaoLido = null;
        // Codes 0, 3, 5 and 6 map to card types. Any other numeric code leaves the type null, and
        // a non-numeric code makes parseInt throw.
        switch (Integer.parseInt(tipoCartao)) {

            case 0:
                tipoCartaoLido = SaidaComandoGetCard.TipoCartaoLido.MAGNETICO;
                break;
            case 3:
                tipoCartaoLido = SaidaComandoGetCard.TipoCartaoLido.EMV_COM_CONTATO;
                break;
            case 5:
                tipoCartaoLido = SaidaComandoGetCard.TipoCartaoLido.TARJA_SEM_CONTATO;
                break;
            case 6:
                tipoCartaoLido = SaidaComandoGetCard.TipoCartaoLido.EMV_SEM_CONTATO;
                break;
        }

        /*
         * 0 = Bem sucedida
         * 1 = Erro passível de Fallback
         * 2 = Aplicação não suportada.
         */
        SaidaComandoGetCard.StatusUltimaLeituraChip statusUltimaLeituraChip = null;
        // A status code other than 0, 1 or 2 leaves the status null.
        switch (Integer.parseInt(statusChip)) {
            case 0:
                statusUltimaLeituraChip = SaidaComandoGetCard.StatusUltimaLeituraChip.BEM_SUCEDIDA;
                break;
            case 1:
                statusUltimaLeituraChip = SaidaComandoGetCard.StatusUltimaLeituraChip.ERRO_PASSIVEL_FALLBACK;
                break;
            case 2:
                statusUltimaLeituraChip = SaidaComandoGetCard.StatusUltimaLeituraChip.APLICACAO_NAO_SUPORTADA;
                break;
        }

        scgc.informaTipoCartaoLido(tipoCartaoLido);
        scgc.informaStatusUltimaLeituraChip(statusUltimaLeituraChip);

        SaidaComandoGetCard.InformacaoTabelaAID tabelaAID = new SaidaComandoGetCard.InformacaoTabelaAID();
        tabelaAID.informaTipoAplicacao(Integer.parseInt(tipoAplicacao));

        // The response carries only one acquirer/record pair, so the stored AID list always has
        // exactly one entry, inside a one-element table list.
        EntradaComandoGetCard.ListaRegistrosAID listaRegistrosAID = new EntradaComandoGetCard.ListaRegistrosAID();
        listaRegistrosAID.adicionaEntrada(Integer.parseInt(indiceAdquirente), Integer.parseInt(indiceRegistro));

        tabelaAID.informaListaRegistrosAID(listaRegistrosAID);

        List<SaidaComandoGetCard.InformacaoTabelaAID> tabelaAIDS = new ArrayList<>();
        tabelaAIDS.add(tabelaAID);

        scgc.informaInformacaoTabelaAIDs(tabelaAIDS);

        // The country code must pass isInt before it is parsed. This check runs after the type,
        // status and AID table have already been set on scgc.
        if (!isInt(issuerCountryCode))
            throw new NumberFormatException();

        dadosCartao.informaIssuerCountryCode(Integer.parseInt(issuerCountryCode));
        dadosCartao.informaNomeAplicacao(nomeAplicacao);
        dadosCartao.informaNomePortador(nomePortador);
        dadosCartao.informaPan(pan);
        dadosCartao.informaPanSequenceNumber(Integer.parseInt(panSeqNumber));
        dadosCartao.informaTrilha1(trilha1);
        dadosCartao.informaTrilha2(trilha2);
        dadosCartao.informaTrilha3(trilha3);

        // The expiry comes as YYMMDD and is rearranged for the dd/MM/yy parser, so "251231"
        // becomes "31/12/25". On a ParseException the stack trace is printed and the expiry stays
        // unset.
        try {
            String ano = dataVencimento.substring(0, 2);
            String mes = dataVencimento.substring(2, 4);
            String dia = dataVencimento.substring(4, 6);
            String d = dia + "/" + mes + "/" + ano;
            dadosCartao.informaDataVencimento(parseDate(d, "dd/MM/yy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        scgc.informaDadosCartao(dadosCartao);
        return scgc;
    }

    private static Date parseDate(String date, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(date);
    }

    /**
     * Accepts an optional leading '-' followed by digits. An empty string or a lone "-" also
     * passes, and Integer.parseInt then throws for those.
     */
    static boolean isInt(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (i == 0 && s.charAt(i) == '-') {
                continue;
            }
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

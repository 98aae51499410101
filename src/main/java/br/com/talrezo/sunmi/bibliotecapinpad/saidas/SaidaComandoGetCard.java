/*
 * Holds a get-card answer that is filled in piece by piece: informa methods store values and obtem
 * methods read them back. A field that was never set reads as null, or 0 for an int. Card details
 * sit in DadosCartao, and AID table entries reuse the input's ListaRegistrosAID pairs.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;

import java.util.Date;
import java.util.List;

/** Answer of the get-card command: how the card was read and what it holds. */
public class SaidaComandoGetCard {

    /**
     * Tells how the card was read: by magnetic stripe, by chip with contact, or without contact as
     * stripe data or EMV.
     */
    public enum TipoCartaoLido { MAGNETICO, EMV_COM_CONTATO, TARJA_SEM_CONTATO, EMV_SEM_CONTATO }

    /**
     * Result of the last chip read attempt, kept apart from the card type so both can be reported
     * together.
     */
    public enum StatusUltimaLeituraChip { BEM_SUCEDIDA, ERRO_PASSIVEL_FALLBACK, APLICACAO_NAO_SUPORTADA }

    private TipoCartaoLido tipoCartaoLido;
    private StatusUltimaLeituraChip statusUltimaLeituraChip;
    /**
     * The list and each value object are stored by reference, not copied.
     */
    private List<InformacaoTabelaAID> informacaoTabelaAIDs;
    private DadosCartao dadosCartao;

    public void informaTipoCartaoLido(TipoCartaoLido tipoCartaoLido) {
        this.tipoCartaoLido = tipoCartaoLido;
    }

    public TipoCartaoLido obtemTipoCartaoLido() {
        return tipoCartaoLido;
    }

    public void informaStatusUltimaLeituraChip(StatusUltimaLeituraChip statusUltimaLeituraChip) {
        this.statusUltimaLeituraChip = statusUltimaLeituraChip;
    }

    public StatusUltimaLeituraChip obtemStatusUltimaLeituraChip() {
        return statusUltimaLeituraChip;
    }

    public void informaInformacaoTabelaAIDs(List<InformacaoTabelaAID> informacaoTabelaAIDs) {
        this.informacaoTabelaAIDs = informacaoTabelaAIDs;
    }

    public void informaDadosCartao(DadosCartao dadosCartao) {
        this.dadosCartao = dadosCartao;
    }

    public DadosCartao obtemDadosCartao() {
        return dadosCartao;
    }

    /**
     * Static nested class, so it can be created without an enclosing answer. Its ListaRegistrosAID
     * keeps the same parallel-list pairing as in the command input.
     */
    public static class InformacaoTabelaAID {
        private int tipoAplicacao;
        private EntradaComandoGetCard.ListaRegistrosAID listaRegistrosAID;

        public void informaTipoAplicacao(int tipoAplicacao) {
            this.tipoAplicacao = tipoAplicacao;
        }

        public void informaListaRegistrosAID(EntradaComandoGetCard.ListaRegistrosAID listaRegistrosAID) {
            this.listaRegistrosAID = listaRegistrosAID;
        }
    }

    /**
     * Inner, not static: creating one needs an enclosing instance, as in answer.new DadosCartao(),
     * and it is tied to that answer.
     */
    public class DadosCartao {
        /**
         * An int left unset reads as 0, the same as a real value of 0.
         */
        private int issuerCountryCode;
        private String nomeAplicacao;
        private String nomePortador;
        private String pan;
        private int panSequenceNumber;
        private String trilha1;
        private String trilha2;
        private String trilha3;
        /**
         * The Date is stored by reference, so later changes to that object show through
         * obtemDataVencimento.
         */
        private Date dataVencimento;

        public void informaIssuerCountryCode(int issuerCountryCode) {
            this.issuerCountryCode = issuerCountryCode;
        }

        public void informaNomeAplicacao(String nomeAplicacao) {
            this.nomeAplicacao = nomeAplicacao;
        }

        public String obtemNomeAplicacao() {
            return nomeAplicacao;
        }

        public void informaNomePortador(String nomePortador) {
            this.nomePortador = nomePortador;
        }

        public String obtemNomePortador() {
            return nomePortador;
        }

        public void informaPan(String pan) {
            this.pan = pan;
        }

        public String obtemPan() {
            return pan;
        }

        public void informaPanSequenceNumber(int panSequenceNumber) {
            this.panSequenceNumber = panSequenceNumber;
        }

        public int obtemPanSequenceNumber() {
            return panSequenceNumber;
        }

        public void informaTrilha1(String trilha1) {
            this.trilha1 = trilha1;
        }

        public String obtemTrilha1() {
            return trilha1;
        }

        public void informaTrilha2(String trilha2) {
            this.trilha2 = trilha2;
        }

        public String obtemTrilha2() {
            return trilha2;
        }

        public void informaTrilha3(String trilha3) {
            this.trilha3 = trilha3;
        }

        public void informaDataVencimento(Date dataVencimento) {
            this.dataVencimento = dataVencimento;
        }

        public Date obtemDataVencimento() {
            return dataVencimento;
        }
    }
}

/*
 * Holds the get-card command's input: acquirer index, application types, total amount, transaction
 * date, timestamp, AID record pairs and a contactless flag. The constructor sets each value once,
 * and getters return them unchanged. The nested ListaRegistrosAID collects acquirer and record
 * index pairs before it is passed in.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Input of the get-card command: what is sold, for how much, and which AID records apply. */
public class EntradaComandoGetCard {
    private final int indiceAdquirente;
    /**
     * The list is kept by reference, so changes the caller makes after construction are visible
     * through obtemTipoAplicacao.
     */
    private final List<Integer> tipoAplicacao;
    private final long valorTotal;
    private final Date dataHoraTransacao;
    private final String timestamp;
    private final ListaRegistrosAID listaRegistrosAID;
    private final boolean permiteCtls;

    public EntradaComandoGetCard(int indiceAdquirente, List<Integer> tipoAplicacao, long valorTotal,
                                 Date dataHoraTransacao, String timestamp,
                                 ListaRegistrosAID listaRegistrosAID, boolean permiteCtls) {
        this.indiceAdquirente = indiceAdquirente;
        this.tipoAplicacao = tipoAplicacao;
        this.valorTotal = valorTotal;
        this.dataHoraTransacao = dataHoraTransacao;
        this.timestamp = timestamp;
        this.listaRegistrosAID = listaRegistrosAID;
        this.permiteCtls = permiteCtls;
    }

    public Date obtemDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public int obtemIndiceAdquirente() {
        return indiceAdquirente;
    }

    public List<Integer> obtemTipoAplicacao() {
        return tipoAplicacao;
    }

    public long obtemValorTotal() {
        return valorTotal;
    }

    public String obtemTimestamp() {
        return timestamp;
    }

    public ListaRegistrosAID obtemListaRegistrosAID() {
        return listaRegistrosAID;
    }

    public boolean permiteCtls() {
        return permiteCtls;
    }

    /** Pairs of acquirer index and record index, kept in two parallel lists. */
    public static class ListaRegistrosAID {
        private final List<Integer> listaIndiceAdquirente = new ArrayList<>();
        private final List<Integer> listaIndiceRegistro = new ArrayList<>();

        public List<Integer> getListaIndiceAdquirente() {
            return listaIndiceAdquirente;
        }

        public List<Integer> getListaIndiceRegistro() {
            return listaIndiceRegistro;
        }

        /**
         * Duplicates are kept. For example, adicionaEntrada(1, 5) then adicionaEntrada(2, 7) gives
         * [1, 2] and [5, 7], so pair 1 is (2, 7).
         */
        public void adicionaEntrada(int indiceAdquirente, int indiceRegistro) {
            listaIndiceAdquirente.add(indiceAdquirente);
            listaIndiceRegistro.add(indiceRegistro);
        }
    }
}

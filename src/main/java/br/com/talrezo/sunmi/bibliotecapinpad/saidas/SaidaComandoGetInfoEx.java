/*
 * Wraps the result of an extended info query. The constructor takes the requested info kind, a raw
 * list of objects and a return code. Only when the code is OK does it convert that list into one
 * typed holder chosen by the kind, and record the holder's class in type. obtemInformacoes later
 * picks the same holder by the kind and casts it through that stored class. The nested classes are
 * the holders: a key map listing each slot's key status and KSN, and a list of EMV table version
 * strings. With any other return code no holder is built and those fields stay null.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SaidaComandoGetInfoEx {
    private EntradaComandoGetInfoEx.TipoInfo tipoInfo;
    private CodigosRetorno codigosRetorno;
    private SaidaComandoGetInfo saidaComandoGetInfo;
    private VersaoTabelasEMV versaoTabelasEMV;
    private MapaDeChaves mapaDeChaves;
    /**
     * Class of the holder built by the constructor; obtemInformacoes casts through it.
     */
    private Class type;

    public SaidaComandoGetInfoEx(EntradaComandoGetInfoEx.TipoInfo tipoInfo,
                                 List<Object> dados,
                                 CodigosRetorno codigosRetorno) {
        this.tipoInfo = tipoInfo;
        this.codigosRetorno = codigosRetorno;
        if (codigosRetorno == CodigosRetorno.OK) {
            switch (tipoInfo) {
                case INFO_GERAL:
                    // INFO_GERAL expects the first element to be a SaidaComandoGetInfo. An empty
                    // list throws IndexOutOfBoundsException, and another element type throws
                    // ClassCastException.
                    saidaComandoGetInfo = (SaidaComandoGetInfo) dados.get(0);
                    type = SaidaComandoGetInfo.class;
                    break;
                case INFO_KEYMAP_MKDES_PIN:
                case INFO_KEYMAP_MK3DES_PIN:
                case INFO_KEYMAP_MKDES_DATA:
                case INFO_KEYMAP_MK3DES_DATA:
                case INFO_KEYMAP_DUKPTDES_PIN:
                case INFO_KEYMAP_DUKPT3DES_PIN:
                case INFO_KEYMAP_DUKPT3DES_DATA:
                    List<InformacaoChave> listaMapaChaves = new ArrayList<>();
                    for (Iterator<Object> iterator = dados.iterator(); iterator.hasNext(); ) {
                        Object item = iterator.next();
                        listaMapaChaves.add((InformacaoChave) item);
                        // Each element is removed from dados as it is copied, so the caller's list
                        // is left empty. The list's iterator must support remove, and any element
                        // that is not an InformacaoChave throws ClassCastException.
                        iterator.remove();
                    }
                    mapaDeChaves = new MapaDeChaves(listaMapaChaves);
                    type = MapaDeChaves.class;
                    break;
                case INFO_VERSAO_TABELAS_EMV:
                    List<String> listaVersaoTabelasEMV = new ArrayList<>();
                    for (Iterator<Object> iterator = dados.iterator(); iterator.hasNext(); ) {
                        Object item = iterator.next();
                        listaVersaoTabelasEMV.add((String) item);
                        // Same draining copy as the key map; every element must be a String.
                        iterator.remove();
                    }
                    versaoTabelasEMV = new VersaoTabelasEMV(listaVersaoTabelasEMV);
                    type = VersaoTabelasEMV.class;
                    break;
                default:
                    // Reached only for an OK result whose kind is none of those handled above.
                    throw new IllegalArgumentException("Tipo invalido de informação requisitada!");
            }
        }

    }

    public EntradaComandoGetInfoEx.TipoInfo obtemTipoInformacao() {
        return tipoInfo;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return codigosRetorno;
    }

    /**
     * The holder is chosen by tipoInfo and cast through type. The cast to T is unchecked, so
     * asking for a class other than the stored one fails with ClassCastException only where the
     * result is used.
     */
    public <T> T obtemInformacoes(Class<T> tClass) {
        switch (tipoInfo) {
            case INFO_GERAL:
                return (T) type.cast(saidaComandoGetInfo);
            case INFO_KEYMAP_MKDES_PIN:
            case INFO_KEYMAP_MK3DES_PIN:
            case INFO_KEYMAP_MKDES_DATA:
            case INFO_KEYMAP_MK3DES_DATA:
            case INFO_KEYMAP_DUKPTDES_PIN:
            case INFO_KEYMAP_DUKPT3DES_PIN:
            case INFO_KEYMAP_DUKPT3DES_DATA:
                return (T) type.cast(mapaDeChaves);
            case INFO_VERSAO_TABELAS_EMV:
                return (T) type.cast(versaoTabelasEMV);
            default:
                throw new IllegalStateException("Tipo de informação impossível de ser requisitado");
        }
    }

    /**
     * Holds the key list passed in, by reference, as built by the constructor.
     */
    public static class MapaDeChaves {
        private List<InformacaoChave> listaMapaChaves;

        public MapaDeChaves(List<InformacaoChave> listaMapaChaves) {
            this.listaMapaChaves = listaMapaChaves;
        }

        public List<InformacaoChave> obtemListaMapaChaves() {
            return listaMapaChaves;
        }

    }

    public static class VersaoTabelasEMV {
        private List<String> versaoTabelasEMV;

        public VersaoTabelasEMV(List<String> versaoTabelasEMV) {
            this.versaoTabelasEMV = versaoTabelasEMV;
        }

        public List<String> obtemVersaoTabelasEMV() {
            return versaoTabelasEMV;
        }

    }

    /**
     * Mutable status of one key slot plus its KSN bytes. The array is stored and returned as the
     * same reference.
     */
    public static class InformacaoChave {
        private StatusChave statusChave;
        private byte[] KSN;

        public StatusChave obtemStatusChave() {
            return statusChave;
        }

        public byte[] obtemKSN() {
            return KSN;
        }

        public void informaStatusChave(StatusChave statusChave) {
            this.statusChave = statusChave;
        }

        public void informaKSN(byte[] KSN) {
            this.KSN = KSN;
        }

        public enum StatusChave {
            CHAVE_AUSENTE,
            CHAVE_PRESENTE,
            POSICAO_NAO_SUPORTADA
        }
    }
}

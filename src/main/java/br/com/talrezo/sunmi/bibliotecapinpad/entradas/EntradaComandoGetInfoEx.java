/*
 * Lists the kinds of information the extended info request can ask for; the INFO_GERAL answer is
 * SaidaComandoGetInfo.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

public class EntradaComandoGetInfoEx {
    public enum TipoInfo {
        INFO_GERAL, INFO_KEYMAP_MKDES_PIN, INFO_KEYMAP_MK3DES_PIN, INFO_KEYMAP_MKDES_DATA,
        INFO_KEYMAP_MK3DES_DATA, INFO_KEYMAP_DUKPTDES_PIN, INFO_KEYMAP_DUKPT3DES_PIN,
        INFO_KEYMAP_DUKPT3DES_DATA, INFO_VERSAO_TABELAS_EMV
    }
}

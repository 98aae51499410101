package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

/** General pinpad information (the INFO_GERAL answer of the extended info request). */
public class SaidaComandoGetInfo {
}

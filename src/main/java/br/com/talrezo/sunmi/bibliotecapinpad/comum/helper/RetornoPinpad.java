/*
 * Turns the numeric status code returned by the pinpad layer into the library's CodigosRetorno
 * value. The integer is first looked up as a Retornos constant, and that constant is mapped with a
 * switch. Most constants return their own code directly. Several fall through to the default
 * ERRO_INTERNO.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.helper;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.RetornoHelper.Retornos;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

public class RetornoPinpad {
    /**
     * The lookup goes through Retornos.getByInt, so the meaning of each integer depends on that
     * table. This method only maps the resulting constants.
     */
    public static CodigosRetorno parseCodigoRetorno(Integer retorno) {
        // Default for every case that breaks out of the switch instead of returning: PP_PORTERR,
        // PP_COMMERR, PP_UNKNOWNSTAT, PP_RSPERR, PP_COMMTOUT and UNKNOWN.
        CodigosRetorno ret = CodigosRetorno.ERRO_INTERNO;
        Retornos retornos = Retornos.getByInt(retorno);
        switch (retornos) {

            // A request to open a pinpad that is already open counts as success.
            case PP_OK:
            case PP_ALREADYOPEN:
                return CodigosRetorno.OK;

            case PP_INVCALL:
                return CodigosRetorno.CHAMADA_INVALIDA;

            case PP_INVPARM:
                return CodigosRetorno.PARAMETRO_INVALIDO;

            case PP_PORTERR:
                break;

            case PP_TIMEOUT:
                return CodigosRetorno.TIMEOUT;

            case PP_CANCEL:
                return CodigosRetorno.OPERACAO_CANCELADA;

            case PP_NOTOPEN:
                return CodigosRetorno.PINPAD_NAO_INICIALIZADO;

            case PP_EXECERR:
                return CodigosRetorno.ERRO_INTERNO;

            case PP_INVMODEL:
                return CodigosRetorno.MODELO_INVALIDO;

            case PP_NOFUNC:
                return CodigosRetorno.OPERACAO_NAO_SUPORTADA;

            case PP_COMMERR:
                break;

            case PP_TABEXP:
                return CodigosRetorno.TABELAS_EXPIRADAS;

            case PP_TABERR:
                return CodigosRetorno.ERRO_GRAVACAO_TABELAS;

            case PP_UNKNOWNSTAT:
                break;

            case PP_MCDATAERR:
                return CodigosRetorno.ERRO_LEITURA_CARTAO_MAG;

            case PP_ERRPIN:
                return CodigosRetorno.CHAVE_PIN_AUSENTE;

            case PP_NOCARD:
                return CodigosRetorno.CARTAO_AUSENTE;

            case PP_PINBUSY:
                return CodigosRetorno.PINPAD_OCUPADO;

            case PP_SAMINV:
                return CodigosRetorno.SAM_INVALIDO;

            case PP_NOSAM:
                return CodigosRetorno.SAM_AUSENTE;

            case PP_SAMERR:
                return CodigosRetorno.ERRO_MODULO_SAM;

            case PP_DUMBCARD:
                return CodigosRetorno.CARTAO_MUDO;

            case PP_ERRCARD:
                return CodigosRetorno.ERRO_COMUNICACAO_CARTAO;

            case PP_RSPERR:
                break;

            case PP_COMMTOUT:
                break;

            case PP_INVAMOUNT:
                return CodigosRetorno.VALOR_INVALIDO;

            case PP_ERRMAXAID:
                return CodigosRetorno.EXCEDE_CAPACIDADE_AID;

            case PP_ERRCARDBLOCKED:
                return CodigosRetorno.CARTAO_BLOQUEADO;

            // Both the structure error and the invalid-data error map to the same result, so
            // callers cannot tell those two apart.
            case PP_CARDERRSTRUCT:
                return CodigosRetorno.CARTAO_COM_DADOS_INVALIDOS;

            case PP_CARDINVDATA:
                return CodigosRetorno.CARTAO_COM_DADOS_INVALIDOS;

            case PP_CARDINVALIDAT:
                return CodigosRetorno.CARTAO_INVALIDADO;

            case PP_CARDPROBLEMS:
                return CodigosRetorno.CARTAO_COM_PROBLEMAS;

            case PP_CARDAPPNAV:
                return CodigosRetorno.CARTAO_SEM_APLICACAO;

            case PP_CARDAPPNAUT:
                return CodigosRetorno.APLICACAO_NAO_UTILIZADA;

            case PP_ERRFALLBACK:
                return CodigosRetorno.ERRO_FALLBACK;

            case PP_CTLSSMULTIPLE:
                return CodigosRetorno.MULTIPLOS_CTLSS;

            case PP_CTLSSCOMMERR:
                return CodigosRetorno.ERRO_COMUNICACAO_CTLSS;

            case PP_CTLSSINVALIDAT:
                return CodigosRetorno.CTLSS_INVALIDADO;

            case PP_CTLSSPROBLEMS:
                return CodigosRetorno.CTLSS_COM_PROBLEMAS;

            case PP_CTLSSAPPNAV:
                return CodigosRetorno.CTLSS_SEM_APLICACAO;

            case PP_CTLSSAPPNAUT:
                return CodigosRetorno.CTLSS_APLICACAO_NAO_SUPORTADA;

            case PP_CTLSSONDEVICE:
                return CodigosRetorno.CTLSS_DISPOSITIVO_EXTERNO;

            case PP_CTLSSIFCHG:
                return CodigosRetorno.CTLSS_MUDA_INTERFACE;
            case PP_INTERR:
                return CodigosRetorno.ERRO_INTERNO;
            case UNKNOWN:
                break;
        }
        return ret;
    }
}

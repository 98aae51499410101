/*
 * Converts integer status codes into CodigosRetorno in two steps: Retornos.getByInt turns the
 * number into a named constant, then parseCodigoRetorno maps that constant onto the library's
 * return code. Numbers without a constant become UNKNOWN, and UNKNOWN, constants without a case
 * and several failure codes all end up as ERRO_INTERNO, so the result is never null. The
 * CodigosRetorno produced here is what Protocolo.traduzCodigoRetorno turns back into a three-digit
 * status string.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import static br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno.*;

public class RetornoHelper {

    /**
     * The Integer argument is unboxed for getByInt, so null throws NullPointerException. Several
     * source codes collapse onto one result, so the mapping cannot be inverted: 31 (PP_COMMERR)
     * and 40 (PP_INTERR) both give ERRO_INTERNO, which Protocolo sends as 040.
     */
    public static CodigosRetorno parseCodigoRetorno(Integer retornoOriginal) {
        CodigosRetorno retornoFinal = null;
        // getByInt returns UNKNOWN instead of null, so the switch always has a constant to
        // dispatch on.
        Retornos ret = Retornos.getByInt(retornoOriginal);
        switch (ret) {
            case PP_OK:
                retornoFinal = OK;
                break;

            case PP_INVCALL:
                retornoFinal = CHAMADA_INVALIDA;
                break;
            case PP_INVPARM:
                retornoFinal = PARAMETRO_INVALIDO;
                break;
            case PP_TIMEOUT:
                retornoFinal = TIMEOUT;
                break;
            case PP_CANCEL:
                retornoFinal = OPERACAO_CANCELADA;
                break;
            case PP_NOTOPEN:
                retornoFinal = PINPAD_NAO_INICIALIZADO;
                break;
            case PP_EXECERR:
                retornoFinal = ERRO_INTERNO;
                break;
            case PP_INVMODEL:
                retornoFinal = MODELO_INVALIDO;
                break;
            case PP_NOFUNC:
                retornoFinal = OPERACAO_NAO_SUPORTADA;
                break;
            case PP_TABEXP:
                retornoFinal = TABELAS_EXPIRADAS;
                break;
            case PP_TABERR:
                retornoFinal = ERRO_GRAVACAO_TABELAS;
                break;
            // Port, communication, unknown-status, response and communication-timeout failures
            // have no dedicated CodigosRetorno and are reported as an internal error.
            case PP_PORTERR:
                retornoFinal = ERRO_INTERNO;
                break;
            case PP_COMMERR:
                retornoFinal = ERRO_INTERNO;
                break;
            case PP_UNKNOWNSTAT:
                retornoFinal = ERRO_INTERNO;
                break;
            case PP_RSPERR:
                retornoFinal = ERRO_INTERNO;
                break;
            case PP_COMMTOUT:
                retornoFinal = ERRO_INTERNO;
                break;
            case PP_INTERR:
                retornoFinal = ERRO_INTERNO;
                break;
            case PP_MCDATAERR:
                retornoFinal = ERRO_LEITURA_CARTAO_MAG;
                break;
            case PP_ERRPIN:
                retornoFinal = CHAVE_PIN_AUSENTE;
                break;
            case PP_NOCARD:
                retornoFinal = CARTAO_AUSENTE;
                break;
            case PP_PINBUSY:
                retornoFinal = PINPAD_OCUPADO;
                break;
            case PP_SAMERR:
                retornoFinal = ERRO_MODULO_SAM;
                break;
            case PP_NOSAM:
                retornoFinal = SAM_AUSENTE;
                break;
            case PP_SAMINV:
                retornoFinal = SAM_INVALIDO;
                break;
            case PP_DUMBCARD:
                retornoFinal = CARTAO_MUDO;
                break;
            case PP_ERRCARD:
                retornoFinal = ERRO_COMUNICACAO_CARTAO;
                break;
            case PP_CARDINVALIDAT:
                retornoFinal = CARTAO_INVALIDADO;
                break;
            case PP_CARDPROBLEMS:
                retornoFinal = CARTAO_COM_PROBLEMAS;
                break;
            case PP_CARDERRSTRUCT:
                retornoFinal = CARTAO_COM_DADOS_INVALIDOS;
                break;
            case PP_CARDAPPNAV:
                retornoFinal = CARTAO_SEM_APLICACAO;
                break;
            case PP_CARDAPPNAUT:
                retornoFinal = APLICACAO_NAO_UTILIZADA;
                break;
            // Shares CARTAO_COM_DADOS_INVALIDOS with PP_CARDERRSTRUCT, so codes 66 and 69 both
            // reach the sender as 069.
            case PP_CARDINVDATA:
                retornoFinal = CARTAO_COM_DADOS_INVALIDOS;
                break;
            case PP_ERRFALLBACK:
                retornoFinal = ERRO_FALLBACK;
                break;
            case PP_INVAMOUNT:
                retornoFinal = VALOR_INVALIDO;
                break;
            case PP_ERRMAXAID:
                retornoFinal = EXCEDE_CAPACIDADE_AID;
                break;
            case PP_ERRCARDBLOCKED:
                retornoFinal = CARTAO_BLOQUEADO;
                break;
            // An already open pinpad counts as success: 14 becomes OK and is sent as 000.
            case PP_ALREADYOPEN:
                retornoFinal = CodigosRetorno.OK;
                break;
            case PP_CTLSSMULTIPLE:
                retornoFinal = MULTIPLOS_CTLSS;
                break;
            case PP_CTLSSCOMMERR:
                retornoFinal = ERRO_COMUNICACAO_CTLSS;
                break;
            case PP_CTLSSINVALIDAT:
                retornoFinal = CTLSS_INVALIDADO;
                break;
            case PP_CTLSSPROBLEMS:
                retornoFinal = CTLSS_COM_PROBLEMAS;
                break;
            case PP_CTLSSAPPNAV:
                retornoFinal = CTLSS_SEM_APLICACAO;
                break;
            case PP_CTLSSAPPNAUT:
                retornoFinal = CTLSS_APLICACAO_NAO_SUPORTADA;
                break;
            case PP_CTLSSONDEVICE:
                retornoFinal = CTLSS_DISPOSITIVO_EXTERNO;
                break;
            case PP_CTLSSIFCHG:
                retornoFinal = CTLSS_MUDA_INTERFACE;
                break;
            case UNKNOWN:
                retornoFinal = ERRO_INTERNO;
                break;
            // Reached by constants with no case, e.g. PP_PROCESSING, PP_F1 to PP_F4, PP_NOBALANCE
            // or PP_CARDBLOCKED (63); all become ERRO_INTERNO. PP_CARDBLOCKED is distinct from
            // PP_ERRCARDBLOCKED (79), which maps to CARTAO_BLOQUEADO.
            default:
                retornoFinal = ERRO_INTERNO;
        }

        return retornoFinal;
    }

    /**
     * Numeric status codes paired with named constants; the numbers are unique and ascending with
     * gaps such as 3, 9, 19 and 23 to 29, which getByInt resolves to UNKNOWN.
     */
    public enum Retornos {

        PP_OK(0),
        PP_PROCESSING(1),
        PP_NOTIFY(2),
        PP_F1(4),
        PP_F2(5),
        PP_F3(6),
        PP_F4(7),
        PP_BACKSP(8),
        PP_INVCALL(10),
        PP_INVPARM(11),
        PP_TIMEOUT(12),
        PP_CANCEL(13),
        PP_ALREADYOPEN(14),
        PP_NOTOPEN(15),
        PP_EXECERR(16),
        PP_INVMODEL(17),
        PP_NOFUNC(18),
        PP_TABEXP(20),
        PP_TABERR(21),
        PP_NOAPPLIC(22),
        PP_PORTERR(30),
        PP_COMMERR(31),
        PP_UNKNOWNSTAT(32),
        PP_RSPERR(33),
        PP_COMMTOUT(34),
        PP_INTERR(40),
        PP_MCDATAERR(41),
        PP_ERRPIN(42),
        PP_NOCARD(43),
        PP_PINBUSY(44),
        PP_SAMERR(50),
        PP_NOSAM(51),
        PP_SAMINV(52),
        PP_DUMBCARD(60),
        PP_ERRCARD(61),
        PP_CARDINV(62),
        PP_CARDBLOCKED(63),
        PP_CARDNAUTH(64),
        PP_CARDEXPIRED(65),
        PP_CARDERRSTRUCT(66),
        PP_CARDINVALIDAT(67),
        PP_CARDPROBLEMS(68),
        PP_CARDINVDATA(69),
        PP_CARDAPPNAV(70),
        PP_CARDAPPNAUT(71),
        PP_NOBALANCE(72),
        PP_LIMITEXC(73),
        PP_CARDNOTEFFECT(74),
        PP_VCINVCURR(75),
        PP_ERRFALLBACK(76),
        PP_INVAMOUNT(77),
        PP_ERRMAXAID(78),
        PP_ERRCARDBLOCKED(79),
        PP_CTLSSMULTIPLE(80),
        PP_CTLSSCOMMERR(81),
        PP_CTLSSINVALIDAT(82),
        PP_CTLSSPROBLEMS(83),
        PP_CTLSSAPPNAV(84),
        PP_CTLSSAPPNAUT(85),
        PP_CTLSSONDEVICE(86),
        PP_CTLSSIFCHG(87),
        UNKNOWN(999);

        /**
         * The numeric status value; assigned only by the constructor.
         */
        private int codigo;

        Retornos(int codigo) {
            this.codigo = codigo;
        }

        public int getCodigo() {
            return this.codigo;
        }

        /**
         * Linear scan over values(); codes are unique, so the first match is the only one. An
         * unmatched number, such as 3 or a negative value, falls through to UNKNOWN rather than
         * null. For example, 79 returns PP_ERRCARDBLOCKED, while 999 (matched) and 1000 (fallback)
         * both return UNKNOWN.
         */
        public static Retornos getByInt(int ret) {
            for (Retornos comando : values()) {
                if (comando.getCodigo() == ret) {
                    return comando;
                }
            }
            return UNKNOWN;
        }
    }
}

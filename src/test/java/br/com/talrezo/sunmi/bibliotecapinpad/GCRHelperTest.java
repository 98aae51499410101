/*
 * Checks the fixed-width text encoding of the pinpad's get-card and chip-direct commands. Inputs
 * are built from entry objects by the helpers' input methods and compared with expected
 * concatenated strings. Outputs are parsed from hand-padded response strings into output objects,
 * whose getters are then asserted.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import static org.junit.Assert.assertEquals;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.CHPHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.GCRHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;

public class GCRHelperTest {

    /**
     * Left-justifies s with trailing spaces to at least width characters so each field lands at
     * the offset the parser expects; %-Ns never truncates, so a longer value would shift every
     * later field.
     */
    private static String pad(String s, int width) {
        return String.format("%-" + width + "s", s);
    }

    @Test
    public void getCardInputIsFixedWidth() {
        Calendar when = Calendar.getInstance();
        // Calendar.getInstance keeps the current milliseconds, but only the date and the whole
        // seconds reach the encoded string (261217, 180509), so the result stays fixed.
        when.set(2026, Calendar.DECEMBER, 17, 18, 5, 9);
        EntradaComandoGetCard.ListaRegistrosAID aids = new EntradaComandoGetCard.ListaRegistrosAID();
        aids.adicionaEntrada(16, 1);
        aids.adicionaEntrada(16, 2);
        String input = GCRHelper.getCardInputHelper(new EntradaComandoGetCard(16, Collections.singletonList(1), 1050,
            when.getTime(), "0000000001", aids, true));
        // Traced: 1601 from the leading 16 and the one-element list, 1050 zero-padded to 12
        // digits, yymmdd, hhmmss, the ten-digit field, 02 for the two AID entries, each entry as
        // two two-digit numbers, and 1 for true.
        assertEquals("1601" + "000000001050" + "261217" + "180509" + "0000000001" + "02" + "16011602" + "1", input);
    }

    @Test
    public void getCardOutputKeepsTheChipReadStatus() {
        // Each pad call fixes one field's width and the blank spacers fill fields the asserts
        // don't read; changing any width shifts every field after it and breaks the PAN and track
        // 2 checks.
        String out = "03" + "1" + "01" + "16" + "01" + "  " + pad("B4761739001010010^SILVA/MARIA^3012", 76) + "  "
            + pad("4761739001010010=3012201", 37) + "   " + pad("", 104) + "  " + pad("4761739001010010", 19) + "01"
            + pad("VISA CREDITO", 16) + "   " + pad("SILVA/MARIA", 26) + "301231" + pad("", 29) + "076";
        SaidaComandoGetCard card = GCRHelper.getCardOutputHelper(out, new SaidaComandoGetCard());
        assertEquals(SaidaComandoGetCard.TipoCartaoLido.EMV_COM_CONTATO, card.obtemTipoCartaoLido());
        assertEquals(SaidaComandoGetCard.StatusUltimaLeituraChip.ERRO_PASSIVEL_FALLBACK, card.obtemStatusUltimaLeituraChip());
        assertEquals("4761739001010010", card.obtemDadosCartao().obtemPan());
        assertEquals("4761739001010010=3012201", card.obtemDadosCartao().obtemTrilha2());
    }

    @Test
    public void chipDirectCountsBytes() {
        EntradaComandoChipDirect apdu = new EntradaComandoChipDirect(
            EntradaComandoChipDirect.IdentificadorSlotCartao.ICC_ACOPLADOR_PRINCIPAL,
            EntradaComandoChipDirect.Operacao.TROCAR_COMANDO, "00A4040007".getBytes(), null, null);
        assertEquals("02005" + "00A4040007", CHPHelper.chipDirectInputHelper(apdu));
        // Only 9000 comes back from 0029000XX, so the parser reads a bounded slice and ignores the
        // trailing XX.
        SaidaComandoChipDirect answer = CHPHelper.chipDirectOutputHelper("0029000XX", new SaidaComandoChipDirect());
        assertEquals("9000", new String(answer.obtemRespostaCartao()));
    }
}

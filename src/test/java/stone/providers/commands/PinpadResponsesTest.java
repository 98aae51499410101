/*
 * Parses raw pinpad responses with the per-command readers; each starts with a three-letter id, a
 * three-digit code and a three-digit length ahead of fixed-width fields. Short answers yield false
 * or null fields rather than exceptions. The last test checks that the extended-info output takes
 * the given items into the key map for the requested info kind.
 */
package stone.providers.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfoEx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stone.providers.commands.gdu.GduResponseCommand;
import stone.providers.commands.gen.GenResponseCommand;
import stone.providers.commands.gin.GinResponseCommand;
import stone.providers.commands.lfc.LfcResponseCommand;
import stone.providers.commands.prt.PrtResponseCommand;

@RunWith(RobolectricTestRunner.class)
public class PinpadResponsesTest {

    /**
     * Left-justifies s to at least width characters; a longer value is not cut and would shift the
     * later fields.
     */
    private static String pad(String s, int width) {
        return String.format("%-" + width + "s", s);
    }

    @Test
    public void infoResponseIsReadFieldByField() {
        // The length 100 is the field widths summed: 20 + 19 + 1 + 20 + 4 + 16 + 20.
        GinResponseCommand gin = new GinResponseCommand("GIN000" + "100" + pad("SUNMI", 20) + pad("P2", 19) + "C"
            + pad("11", 20) + "2.12" + pad("1.0", 16) + pad("PB1234", 20));
        assertEquals("GIN", gin.getId());
        assertEquals(100, gin.getCommandLength());
        assertEquals("P2", gin.getModel());
        // The single C character makes contactless support true.
        assertTrue(gin.isCtlsSupported());
        assertEquals("PB1234", gin.getSerialNumber());
    }

    @Test
    public void keySerialEmvDataFileAndPrintResponses() {
        assertEquals("20300000000000000001", new GduResponseCommand("GDU000" + "020" + "20300000000000000001").getKsn());
        // A truncated length with no serial gives hasKsn false.
        assertFalse(new GduResponseCommand("GDU000" + "02").hasKsn());

        // Length 012 covers 009, 003 and six hex characters; 003 is the EMV data length in bytes,
        // matching 9F2701.
        GenResponseCommand gen = new GenResponseCommand("GEN000" + "012" + "009" + "003" + "9F2701");
        assertEquals(3, gen.getEmvDataLength());
        assertEquals("9F2701", gen.getEmvData());

        // Length 011 is the one-character flag plus the ten-digit size, which exceeds int range
        // and comes back as a Long.
        LfcResponseCommand lfc = new LfcResponseCommand("LFC000" + "011" + "1" + "9999999999");
        assertTrue(lfc.isFileExists());
        assertEquals(Long.valueOf(9999999999L), lfc.getFileSize());
        // With no body at all the size is null.
        assertNull(new LfcResponseCommand("LFC000").getFileSize());

        // printStatus is set only in the first response, whose length 004 covers the 005; the
        // second has flag 1 and length 001.
        assertTrue(new PrtResponseCommand("PRT000" + "004" + "0" + "005").toString().contains("printStatus=5"));
        assertTrue(new PrtResponseCommand("PRT000" + "001" + "1" + "005").toString().contains("printStatus=null"));
    }

    @Test
    public void extendedInfoKeepsTheAskedKind() {
        SaidaComandoGetInfoEx.InformacaoChave key = new SaidaComandoGetInfoEx.InformacaoChave();
        key.informaStatusChave(SaidaComandoGetInfoEx.InformacaoChave.StatusChave.CHAVE_PRESENTE);
        List<Object> data = new ArrayList<>();
        data.add(key);
        SaidaComandoGetInfoEx info = new SaidaComandoGetInfoEx(EntradaComandoGetInfoEx.TipoInfo.INFO_KEYMAP_DUKPT3DES_PIN, data, CodigosRetorno.OK);
        // The constructor takes the items out of the passed list, leaving it empty.
        assertTrue(data.isEmpty());
        // The item comes back inside the key map class that was asked for.
        assertEquals(key, info.obtemInformacoes(SaidaComandoGetInfoEx.MapaDeChaves.class).obtemListaMapaChaves().get(0));
    }
}

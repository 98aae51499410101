/*
 * Wraps an app-side text object in the printer's CustomizedText, which maps the app's alignment
 * and size enums to the printer's Alignment and CustomizedTextSize. The test mutates the app
 * object after wrapping and expects every getter to reflect the new values, so the wrapper holds
 * no copy of them.
 */
package stone.providers.model.printer

import br.com.calnolio.payment.domain.enums.Alignment
import br.com.calnolio.payment.domain.enums.CustomizedTextSize
import org.junit.Assert.assertEquals
import org.junit.Test
import stone.application.enums.StoneTextAlignment
import stone.application.enums.StoneTextSize
import stone.application.interfaces.StoneCustomizedText

/** Printed custom text as the printer reads it, following later changes to the app's text. */
class CustomizedTextTest {

    /**
     * Mutable vars back the interface getters so the test can change what the wrapper reads.
     */
    private class AppText(var value: String, var align: StoneTextAlignment, var size: StoneTextSize) : StoneCustomizedText {
        override fun getText() = value
        override fun getAlignment() = align
        override fun getTextSize() = size
    }

    @Test
    fun printerReadsTheTextsAlignmentAndSizeAsTheyAreNow() {
        val appText = AppText("Ingresso 1", StoneTextAlignment.CENTER, StoneTextSize.BIG_16_COLUMNS)
        val printed = CustomizedText(appText)
        assertEquals("Ingresso 1", printed.text)
        assertEquals(Alignment.CENTER, printed.alignment)
        // BIG_16_COLUMNS maps to BIG; below, SMALL_48_COLUMNS maps to SMALL.
        assertEquals(CustomizedTextSize.BIG, printed.textSize)

        // Changed after the wrapper exists; the asserts below fail if it cached the first values.
        appText.value = "Ingresso 2"
        appText.align = StoneTextAlignment.RIGHT
        appText.size = StoneTextSize.SMALL_48_COLUMNS
        assertEquals("Ingresso 2", printed.text)
        assertEquals(Alignment.RIGHT, printed.alignment)
        assertEquals(CustomizedTextSize.SMALL, printed.textSize)
    }
}

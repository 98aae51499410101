/*
 * Wraps a StoneCustomizedText so it can be used where CustomizedTextInterface is expected. The
 * text passes through unchanged, while alignment and size are translated to the other enums on
 * every read, with nothing cached.
 */
package stone.providers.model.printer

import br.com.calnolio.payment.domain.enums.Alignment
import br.com.calnolio.payment.domain.enums.CustomizedTextSize
import br.com.calnolio.payment.domain.interfaces.CustomizedTextInterface
import stone.application.enums.StoneTextAlignment
import stone.application.enums.StoneTextSize
import stone.application.interfaces.StoneCustomizedText

internal class CustomizedText(private val stoneCustomizedText: StoneCustomizedText) :
    CustomizedTextInterface {
    override val text: String
        get() = stoneCustomizedText.text
    override val alignment: Alignment
        get() {
            // This is a one-to-one mapping that needs every StoneTextAlignment constant to have a
            // branch, because the when has no else.
            return when (stoneCustomizedText.alignment) {
                StoneTextAlignment.LEFT -> Alignment.LEFT
                StoneTextAlignment.CENTER -> Alignment.CENTER
                StoneTextAlignment.RIGHT -> Alignment.RIGHT
            }
        }
    override val textSize: CustomizedTextSize
        get() {
            // The column count in each source name is dropped, so SMALL_48_COLUMNS becomes SMALL
            // and HUGE_10_COLUMNS becomes HUGE.
            return when (stoneCustomizedText.textSize) {
                StoneTextSize.HUGE_10_COLUMNS -> CustomizedTextSize.HUGE
                StoneTextSize.BIG_16_COLUMNS -> CustomizedTextSize.BIG
                StoneTextSize.MEDIUM_32_COLUMNS -> CustomizedTextSize.MEDIUM
                StoneTextSize.SMALL_48_COLUMNS -> CustomizedTextSize.SMALL
            }
        }
}

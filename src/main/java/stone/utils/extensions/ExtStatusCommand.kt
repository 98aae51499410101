package stone.utils.extensions

import stone.application.enums.PinpadFeedback

/**
 * Converts a status code from an Int to a [PinpadFeedback].
 */
internal fun Int.toPinpadFeedback() =
    when (this) {
        'O'.code -> PinpadFeedback.CARD_BLOCKED
        'C'.code -> PinpadFeedback.CARD_INVALIDATED
        else -> throw Exception()
    }

/*
 * Wraps pinpad calls so that any nonzero result code raises PinpadException carrying the whole
 * result, leaving callers only the success path.
 */
package br.com.calnolio.selvetix.hal.api.bc.ext

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException

private fun PinpadResult.orThrows() = if (resultCode == 0) this else throw PinpadException(this)

/** Aborts whatever the pinpad is doing, whatever the pinpad answers. */
fun Pinpad.safeAbort() {
    // The result is discarded, so this never throws because of the pinpad's answer.
    abort()
}

fun Pinpad.removeCardOrThrows(message: String) {
    removeCard(message).orThrows()
}

/**
 * Returns only the output text of a successful answer.
 */
fun Pinpad.getTimeStampOrThrows(acquirer: String): String = getTimeStamp(acquirer).orThrows().output

fun tableLoadInitOrThrows(pinpad: Pinpad, input: String) {
    pinpad.tableLoadInit(input).orThrows()
}

fun tableLoadRecOrThrows(pinpad: Pinpad, input: String) {
    pinpad.tableLoadRec(input).orThrows()
}

fun tableLoadEndOrThrows(pinpad: Pinpad) {
    pinpad.tableLoadEnd().orThrows()
}

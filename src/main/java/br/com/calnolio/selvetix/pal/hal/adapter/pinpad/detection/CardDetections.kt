/*
 * Waits for a card to be taken out of the pinpad, notifying the listener before and after removal.
 * Returns false at once when detectPresence finds no card, and true otherwise.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection

import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.removeCardOrThrows
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.detectPresence
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnCardRemoved
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnRemoveCard
import kotlin.coroutines.cancellation.CancellationException

suspend fun detectRemoval(
    pp: Pinpad,
    removeCardListener: InternalFlow.RemoveCardListener,
): Boolean {
    try {
        val detected = detectPresence(pp)
        if (!detected) return false

        removeCardListener.activeOnRemoveCard()
        pp.removeCardOrThrows("")
        removeCardListener.activeOnCardRemoved()
    } catch (e: CancellationException) {
        throw e
    } catch (e: IllegalStateException) {
        // An invalid state while waiting for removal is reported as removed
    } catch (e: PinpadException) {
        // A resultCode of 13 is treated as a finished removal and falls through to return true.
        if (e.result.resultCode != 13) {
            throw e
        }
    }
    return true
}

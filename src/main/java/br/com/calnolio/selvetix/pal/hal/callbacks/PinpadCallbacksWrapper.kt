package br.com.calnolio.selvetix.pal.hal.callbacks

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

/** Holds the screen callbacks handed to the pinpad, so that an abort can drop them. */
class PinpadCallbacksWrapper(val callbacks: PinpadCallbacks) {
    fun clear() {
        callbacks.onMenu = null
        callbacks.onPinEntry = null
    }
}

/*
 * Carries the failing PinpadResult so that callers can inspect or map its command and result code.
 */
package br.com.calnolio.selvetix.hal.api.bc.exception

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

class PinpadException(val result: PinpadResult) :
    Exception("${result.command} failed with ${result.resultCode}")

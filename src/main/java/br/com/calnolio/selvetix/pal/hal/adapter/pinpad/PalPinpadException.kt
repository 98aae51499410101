/*
 * Puts pinpad errors in the PAL exception form. The class can be built from codes or from a domain
 * Result, and the extension passes a PinpadException's result to ErrorMapper for conversion.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException

class PalPinpadException : PalException {
    constructor(resultCode: Int, resultCodeCategory: Int, message: String) :
        super(resultCode, resultCodeCategory, message)
    constructor(resultCode: Int, resultCodeCategory: Int) : super(resultCode, resultCodeCategory)
    constructor(result: Result) : super(result.resultCode, 0, result.message)
}

fun PinpadException.toPalException(): PalException = ErrorMapper.map(result)

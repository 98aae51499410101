package br.com.calnolio.payment.domain.extensions

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException

/**
 * Maps the outcome to a Result code: APPROVED gives 0, DENIED gives -6, and FAILED gives -8 with
 * resultCode as the message. Any other value, including null, gives -99.
 */
fun PaymentOnlineResult.toResult() =
    when(this.onlineResult) {
        PaymentOnlineResult.OnlineResultEnum.APPROVED ->
            Result.builder().resultCode(0).build()
        PaymentOnlineResult.OnlineResultEnum.DENIED ->
            Result.builder().resultCode(-6).build()
        PaymentOnlineResult.OnlineResultEnum.FAILED ->
            Result.builder().resultCode(-8).message(this.resultCode).build()
        else ->
            Result.builder().resultCode(-99).message("Dont should pass here.").build()
    }

// Throws when the result or its online result is missing
@Throws(PalException::class)
fun PaymentOnlineResult?.orNull(): PaymentOnlineResult {
    // A non-null return therefore also guarantees that onlineResult was set at the time of the
    // check.
    if (this == null || onlineResult == null) {
        throw PalException(-2, -209)
    }
    return this
}

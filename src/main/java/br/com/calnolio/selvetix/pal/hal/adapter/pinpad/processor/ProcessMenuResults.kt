/*
 * Adapts the pinpad's application menu to plain functions. One class looks up an AID's transaction
 * type through the controller, one reports the chosen index and one reports a cancellation. The
 * Event names are aliases of these same three classes.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

internal class DescriptiveProcessCandidateInfo(private val controller: CardProcessorController) :
    (String) -> TransTypeEnum? {
    /**
     * Delegates wholly to the controller, so an unknown AID yields whatever transTypeOf gives,
     * which the type allows to be null.
     */
    override fun invoke(aid: String) = controller.transTypeOf(aid)
}

/** The chosen application goes back to the pinpad with result code 0. */
internal class DescriptiveProcessSelectSuccess(private val result: PinpadCallbacks.MenuResult) :
    (Int) -> Unit {
    override fun invoke(index: Int) = result.setResult(0, index)
}

/** No choice: the pinpad gets 13, cancelled. */
internal class DescriptiveProcessSelectFailure(private val result: PinpadCallbacks.MenuResult) :
    (Throwable) -> Unit {
    /**
     * The error itself is ignored: every failure sends the same code with index -1.
     */
    override fun invoke(error: Throwable) = result.setResult(13, -1)
}

internal typealias EventProcessCandidateInfo = DescriptiveProcessCandidateInfo
internal typealias EventProcessSelectSuccess = DescriptiveProcessSelectSuccess
internal typealias EventProcessSelectFailure = DescriptiveProcessSelectFailure

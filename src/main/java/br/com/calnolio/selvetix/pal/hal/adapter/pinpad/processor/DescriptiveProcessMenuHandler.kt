/*
 * Answers a pinpad application-selection menu. When there is more than one item, the items are
 * turned into candidate app info using the controller. The EMV callback then runs the selection in
 * the given scope. A success or failure handler, both holding the same MenuResult, writes the
 * outcome back.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.pal.hal.extensions.scopedAppSel
import br.com.calnolio.selvetix.pal.hal.extensions.toArrayCandidateAppInfo

import kotlinx.coroutines.CoroutineScope

/**
 * Trata o menu de seleção de aplicação: com um único item ele é escolhido direto,
 * senão a escolha é delegada ao callback EMV.
 */
internal class DescriptiveProcessMenuHandler(
        private val coreEmvCallback: PaymentApi.EmvCallback,
        private val scope: CoroutineScope,
        private val controller: CardProcessorController
) : (Int, String, Array<PinpadCallbacks.MenuItem>, PinpadCallbacks.MenuResult) -> Unit {
    override fun invoke(
            curMIdx: Int,
            s: String,
            menuItems: Array<PinpadCallbacks.MenuItem>,
            result: PinpadCallbacks.MenuResult
    ) {
        if (menuItems.size == 1) {
            // Index 0 is the only valid position in a one-item array.
            result.setResult(0, 0)
            return
        }

        // Returns without setting result itself. The menu is answered only when
        // DescriptiveProcessSelectSuccess or DescriptiveProcessSelectFailure is invoked.
        coreEmvCallback.scopedAppSel(
                menuItems.toArrayCandidateAppInfo(
                    DescriptiveProcessCandidateInfo(controller)
                ),
                DescriptiveProcessSelectSuccess(result),
                DescriptiveProcessSelectFailure(result),
                scope
        )
    }
}

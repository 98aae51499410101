package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun InternalFlow.RemoveCardListener.activeOnRemoveCard() = onRemoveCard()

fun InternalFlow.RemoveCardListener.activeOnCardRemoved() = onCardRemoved()

/** Asks for the application in [scope]; the answer or the failure goes to the matching handler. */
fun PaymentApi.EmvCallback.scopedAppSel(
    candidates: Array<CandidateAppInfo>,
    success: (Int) -> Unit,
    failure: (Throwable) -> Unit,
    scope: CoroutineScope
) {
    scope.launch {
        try {
            success(appSel(candidates))
        } catch (e: Throwable) {
            failure(e)
        }
    }
}

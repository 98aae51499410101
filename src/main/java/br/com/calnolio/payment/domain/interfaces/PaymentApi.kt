package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo

interface PaymentApi {
    interface EmvCallback {
        /** Asks which application of the card to use; returns its index in [candidates]. */
        suspend fun appSel(candidates: Array<CandidateAppInfo>): Int
    }
}

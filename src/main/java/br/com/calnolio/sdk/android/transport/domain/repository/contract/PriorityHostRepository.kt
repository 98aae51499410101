/*
 * Chooses where requests go: ConnectionManager asks getPriorityHost first, reports onFailure after
 * a connection error, then asks fallbackHost once.
 */
package br.com.calnolio.sdk.android.transport.domain.repository.contract

import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum

interface PriorityHostRepository {
    fun getPriorityHost(): PriorityHost
    fun fallbackHost(): PriorityHost
    fun onFailure(priorityHostFailureTypeEnum: PriorityHostFailureTypeEnum)
}

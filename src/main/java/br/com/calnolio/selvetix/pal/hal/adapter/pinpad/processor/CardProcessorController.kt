package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.enums.TransTypeEnum

/** Knows which transaction type each application (AID prefix) of the AID table serves. */
class CardProcessorController(private val aidTypes: Map<String, TransTypeEnum>) {
    fun transTypeOf(aid: String): TransTypeEnum? =
        aidTypes.entries.firstOrNull { aid.startsWith(it.key, ignoreCase = true) }?.value
}

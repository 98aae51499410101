/*
 * Converts pinpad menu items into candidate application records, one per item and in the same
 * order, using a caller-supplied lookup keyed by AID for each item's transaction type.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

fun  Array<PinpadCallbacks.MenuItem>.toArrayCandidateAppInfo(
    transTypeProducer: (String) -> TransTypeEnum? = { null }
):Array<CandidateAppInfo>{
    val candidates = mutableListOf<CandidateAppInfo>()

    forEach {
        // The default producer returns null, which leaves both requiredTransType and appType null.
        val transType = transTypeProducer(it.aid)
        candidates+= CandidateAppInfo(
            name = it.label,
            aid = it.aid,
            requiredTransType = transType,
            appType = transType?.appType
        )
    }

    return candidates.toTypedArray()
}

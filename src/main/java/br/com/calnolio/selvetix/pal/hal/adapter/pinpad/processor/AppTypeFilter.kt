/*
 * Turns a transaction type into one filter string. Each record index for the type gets a "16"
 * prefix, and the pieces are joined with no separator.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.enums.TransTypeEnum

internal data class AppTypeFilter(private val transTypeEnum: TransTypeEnum) {

    /**
     * Built at construction, so any type other than CREDIT, DEBIT or UNDEFINED makes the
     * constructor throw IllegalArgumentException.
     */
    private val filterList = transTypeEnumToRecordIndexFilter()
    private fun transTypeEnumToRecordIndexFilter(): List<String> {
        return when (transTypeEnum) {
            TransTypeEnum.CREDIT -> listOf("01")
            TransTypeEnum.DEBIT -> listOf("02")
            TransTypeEnum.UNDEFINED -> listOf(
                    "01",
                    "02")
            else -> throw IllegalArgumentException("TransactionType is not serializable as filter")
        }

    }

    private fun template(recIndex: String) = "16$recIndex"

    /**
     * Example: UNDEFINED gives "16011602", and getSize returns 2.
     */
    fun serialize(): String = filterList.joinToString(separator = "") { template(it) }

    fun getSize(): Int = filterList.size
}

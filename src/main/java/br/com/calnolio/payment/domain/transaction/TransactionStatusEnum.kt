/*
 * Parses a status character into an enum constant. A null input yields ONLINE, and an empty or
 * unmatched input throws NoSuchElementException.
 */
package br.com.calnolio.payment.domain.transaction

import java.util.NoSuchElementException

enum class TransactionStatusEnum(val status: Char) {
    APPROVED('0'),
    DENIED('1'),
    ONLINE('2');

    companion object {
        @Throws(NoSuchElementException::class)
        fun deserialize(output: String?) = output?.let {
            values().firstOrNull { it.status == output.first() } ?: throw NoSuchElementException()
        } ?: ONLINE
    }
}

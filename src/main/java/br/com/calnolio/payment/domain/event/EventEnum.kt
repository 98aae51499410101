/*
 * Identifies card events by a one-character id, encoding contact and contactless events and
 * decoding an event from a string's first character.
 */
package br.com.calnolio.payment.domain.event

import java.util.NoSuchElementException

internal enum class EventEnum(val id: Char, val length: Int) {
    KEY_PRESS('0', 3),
    MAGSTRIPE('1', 225),
    CONTACT('2', 2),
    CONTACTLESS('3', 2);

    fun serialize(): String =
        when (this) {
            KEY_PRESS -> throw NotImplementedError()
            MAGSTRIPE -> throw NotImplementedError()
            // The id followed by '1', giving "21" for CONTACT and "31" for CONTACTLESS.
            CONTACT -> "${id}1"
            CONTACTLESS -> "${id}1"
        }

    companion object {
        /**
         * An empty string or an unknown leading character throws NoSuchElementException.
         */
        @Throws(NoSuchElementException::class)
        fun deserialize(output: String) = values().first() { it.id == output.first() }
    }
}

/*
 * Holds RemoveCardListener, whose two callbacks report asking for and completing card removal.
 */
package br.com.calnolio.payment.domain.interfaces

interface InternalFlow {
    interface RemoveCardListener {
        fun onRemoveCard()
        fun onCardRemoved()
    }
}

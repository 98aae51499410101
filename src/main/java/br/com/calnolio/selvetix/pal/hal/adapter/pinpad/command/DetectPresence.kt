/*
 * Asks the pinpad whether a card is present and returns its answer unchanged.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command

import br.com.calnolio.selvetix.hal.api.bc.Pinpad

fun detectPresence(pinpad: Pinpad): Boolean = pinpad.isCardPresent()

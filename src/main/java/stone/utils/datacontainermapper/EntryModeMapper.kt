/*
 * Translates card entry modes between the SDK enum and the data container's Card.EntryMode, and
 * also parses the container's constant names from strings. The five known modes map one to one, so
 * MAGNETIC_STRIPE -> MAG -> MAGNETIC_STRIPE; anything else falls back to UNKNOWN on each side.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import stone.application.enums.EntryMode

fun EntryMode.toDataContainerEntryMode(): Card.EntryMode {
    return when (this) {
        EntryMode.MAGNETIC_STRIPE -> Card.EntryMode.MAG
        EntryMode.CHIP_N_PIN -> Card.EntryMode.ICC
        EntryMode.CONTACTLESS -> Card.EntryMode.PICC
        EntryMode.CONTACTLESS_MAG -> Card.EntryMode.PICC_MAG
        EntryMode.QRCODE -> Card.EntryMode.QR_CODE
        else -> Card.EntryMode.UNKNOWN
    }
}

fun Card.EntryMode.toSdkEntryMode(): EntryMode {
    return when (this) {
        Card.EntryMode.MAG -> EntryMode.MAGNETIC_STRIPE
        Card.EntryMode.ICC -> EntryMode.CHIP_N_PIN
        Card.EntryMode.PICC -> EntryMode.CONTACTLESS
        Card.EntryMode.PICC_MAG -> EntryMode.CONTACTLESS_MAG
        Card.EntryMode.QR_CODE -> EntryMode.QRCODE
        else -> EntryMode.UNKNOWN
    }
}

/**
 * Compares against the container constant names exactly, so "PICC" gives CONTACTLESS, while "picc"
 * or an SDK name such as "CONTACTLESS" gives UNKNOWN.
 */
fun String.toSdkEntryMode(): EntryMode {
    return when (this) {
        Card.EntryMode.MAG.name -> EntryMode.MAGNETIC_STRIPE
        Card.EntryMode.ICC.name -> EntryMode.CHIP_N_PIN
        Card.EntryMode.PICC.name -> EntryMode.CONTACTLESS
        Card.EntryMode.PICC_MAG.name -> EntryMode.CONTACTLESS_MAG
        Card.EntryMode.QR_CODE.name -> EntryMode.QRCODE
        else -> EntryMode.UNKNOWN
    }
}

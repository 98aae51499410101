/*
 * Gives internal decrypted views of a GOC response's PIN block, key serial number and EMV data,
 * and a null field stays null.
 */
package stone.utils.extensions

import stone.providers.commands.goc.GocResponseCommand

internal val GocResponseCommand.decryptedPinBlk: String?
    get() = pinBlk?.decrypt()

internal val GocResponseCommand.decryptedKeySerialNumber: String?
    get() = keySerialNumber?.decrypt()

internal val GocResponseCommand.decryptedEmvData: String?
    get() = emvData?.decrypt()

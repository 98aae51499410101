/*
 * Gives decrypted views of a GPN response's PIN block and key serial number, and a null field
 * stays null.
 */
package stone.utils.extensions

import stone.providers.commands.gpn.GpnResponseCommand

val GpnResponseCommand.decryptedPinBlk: String?
    get() = pinBlk?.decrypt()

val GpnResponseCommand.decryptedKeySerialNumber: String?
    get() = keySerialNumber?.decrypt()

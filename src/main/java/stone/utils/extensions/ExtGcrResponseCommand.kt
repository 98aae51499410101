/*
 * Gives decrypted copies of a GCR response's track, PAN, PAN sequence number and expiration date
 * fields. Each one calls decrypt only when the stored value is non-null and otherwise yields null.
 */
package stone.utils.extensions

import stone.providers.commands.gcr.GcrResponseCommand

val GcrResponseCommand.decryptedFirstTrack: String?
    get() = firstTrack?.decrypt()

val GcrResponseCommand.decryptedSecondTrack: String?
    get() = secondTrack?.decrypt()

val GcrResponseCommand.decryptedThirdTrack: String?
    get() = thirdTrack?.decrypt()

val GcrResponseCommand.decryptedPanCard: String?
    get() = panCard?.decrypt()

val GcrResponseCommand.decryptedPanSequenceNumber: String?
    get() = panSequenceNumber?.decrypt()

val GcrResponseCommand.decryptedExpirationDate: String?
    get() = expirationDate?.decrypt()

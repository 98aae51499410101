package stone.providers.commands.gcr

import stone.providers.GenericCommandResponseReader
import stone.providers.commands.CommandResponseAbstract
import stone.utils.LogUtils
import stone.utils.extensions.decrypt
import stone.utils.extensions.encrypt

/**
 * Parses a GCR (get card) response: after the length, card type (2), chip status (1),
 * application type (2), acquirer and record indexes (2 + 2), then tracks 1 to 3, PAN and PAN
 * sequence number, application label, service code, cardholder name and expiration date, each
 * track and the PAN after its length. Card data is kept encrypted; fields not read stay null.
 */
class GcrResponseCommand(response: String) :
    CommandResponseAbstract(
        GenericCommandResponseReader.id(response),
        GenericCommandResponseReader.status(response),
        response.encrypt()
    ) {

    var firstTrack: String? = null
        private set
    var secondTrack: String? = null
        private set
    var thirdTrack: String? = null
        private set
    var panCard: String? = null
        private set
    var panSequenceNumber: String? = null
        private set
    var expirationDate: String? = null
        private set

    init {
        try {
            val reader = GenericCommandResponseReader(this.response.decrypt())
            commandLength = reader.readInt(3)
            reader.readString(9)
            reader.readString(2)
            firstTrack = reader.readString(76).trim().encrypt()
            reader.readString(2)
            secondTrack = reader.readString(37).trim().encrypt()
            reader.readString(3)
            thirdTrack = reader.readString(104).trim().encrypt()
            reader.readString(2)
            panCard = reader.readString(19).trim().encrypt()
            panSequenceNumber = reader.readString(2).encrypt()
            reader.readString(16 + 3 + 26)
            expirationDate = reader.readString(6).encrypt()
        } catch (e: Exception) {
            LogUtils.logeInternal("Erro", "Error in GcrResponse constructor", e)
        }
    }
}

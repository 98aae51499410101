/*
 * Parses the response to the GOC command. The raw string gives the base class its id and status
 * and is stored after encrypt(). The init block then decrypts it and reads a fixed sequence of
 * fields with GenericCommandResponseReader. The PIN block, the key serial number and the EMV data
 * are kept in encrypt() form rather than as read. Any parsing exception is logged and swallowed,
 * so the object still exists with only the fields read before the failure.
 */
package stone.providers.commands.goc

import stone.providers.GenericCommandResponseReader
import stone.providers.commands.CommandResponseAbstract
import stone.utils.LogUtils
import stone.utils.extensions.decrypt
import stone.utils.extensions.encrypt

class GocResponseCommand(response: String) :
    CommandResponseAbstract(
        GenericCommandResponseReader.id(response),
        GenericCommandResponseReader.status(response),
        response.encrypt()
    ) {

    /**
     * Holds the raw decision code. The Decision enum lists the known values: 0 is offline
     * approved, 1 is denied and 2 needs online authorization.
     */
    var decision: Int = 0
        private set
    var isSignature = false
        private set
    var isPinOffline: Boolean = false
        private set
    var errorsPinOffline: Int = 0
        private set
    var isPinBlocked: Boolean = false
        private set
    var isPinOnline: Boolean = false
        private set
    var pinBlk: String? = null
        private set
    var keySerialNumber: String? = null
        private set
    var emvDataLength = 0
        private set
    var emvData: String? = null
        private set
    var acquirerLength = 0
        private set

    init {
        try {
            // The reads carry no offsets, so the order of these calls sets which part of the
            // payload each field receives.
            val data = this.response.decrypt()
            val reader = GenericCommandResponseReader(data)
            commandLength = reader.readInt(3)
            decision = reader.readInt(1)
            isSignature = reader.readBoolean()
            isPinOffline = reader.readBoolean()
            errorsPinOffline = reader.readInt(1)
            isPinBlocked = reader.readBoolean()
            isPinOnline = reader.readBoolean()
            pinBlk = reader.readString(16).encrypt()
            keySerialNumber = reader.readString(20).encrypt()
            emvDataLength = reader.readInt(3)
            // readString is given twice emvDataLength, so a length of 12 reads 24 characters. A
            // length of zero or less reads nothing and stores an encrypted empty string instead of
            // null.
            emvData = if (emvDataLength > 0) {
                reader.readString(emvDataLength * 2).encrypt()
            } else {
                "".encrypt()
            }
            acquirerLength = reader.readInt(3)
        } catch (e: Exception) {
            // Fields not reached before the exception keep their defaults: 0, false or null.
            LogUtils.logeInternal("Erro", "Error in GocResponse constructor", e)
        }
    }

    override fun toString(): String {
        return "GocResponseCommand{" +
            "decision=" + decision +
            ", signature=" + isSignature +
            ", pinOffline=" + isPinOffline +
            ", errorsPinOffline=" + errorsPinOffline +
            ", pinBlocked=" + isPinBlocked +
            ", pinOnline=" + isPinOnline +
            ", pinBlk='" + pinBlk + '\'' +
            ", keySerialNumber='" + keySerialNumber + '\'' +
            ", emvDataLength=" + emvDataLength +
            ", emvData='" + emvData + '\'' +
            ", acquirerLength=" + acquirerLength +
            '}'
    }

    enum class Decision(val value: Int) {
        OFFLINE_APPROVED_TRANSACTION(0),
        DENIED_TRANSACTION(1),
        TRANSACTION_REQUIRES_ONLINE_AUTHORIZATION(2)
    }
}

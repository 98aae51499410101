/*
 * Parses the response to the GPN command. It hands id and status to the base class, keeps the
 * response through encrypt(), then decrypts it in init. From the decrypted data it reads the
 * command length, the PIN block and the key serial number in that order.
 */
package stone.providers.commands.gpn

import stone.providers.GenericCommandResponseReader
import stone.providers.commands.CommandResponseAbstract
import stone.utils.LogUtils
import stone.utils.extensions.decrypt
import stone.utils.extensions.encrypt

class GpnResponseCommand(response: String) :
    CommandResponseAbstract(
        GenericCommandResponseReader.id(response),
        GenericCommandResponseReader.status(response),
        response.encrypt()
    ) {

    var pinBlk: String? = null
        private set

    var keySerialNumber: String? = null
        private set

    init {
        try {
            val data = this.response.decrypt()
            val reader = GenericCommandResponseReader(data)
            commandLength = reader.readInt(3)
            pinBlk = reader.readString(16).encrypt()
            keySerialNumber = reader.readString(20).encrypt()
        } catch (e: Exception) {
            // This only logs. If reading stops early, pinBlk and keySerialNumber stay null.
            LogUtils.logeInternal("Erro", "Error in GpnResponse constructor", e)
        }
    }

    override fun toString(): String {
        return "GpnResponseCommand{" +
            "pinBlk='" + pinBlk + '\'' +
            ", keySerialNumber='" + keySerialNumber + '\'' +
            '}'
    }
}

package br.com.calnolio.selvetix.hal.api.bc

/**
 * The card reader and PIN pad as the payment layer drives it, one call per pinpad command. Each
 * call answers a [PinpadResult]: result code 0 is success, any other is the pinpad's error code.
 */
interface Pinpad {
    fun abort(): PinpadResult
    fun isCardPresent(): Boolean
    fun removeCard(message: String): PinpadResult
    fun getTimeStamp(acquirer: String): PinpadResult
    fun tableLoadInit(input: String): PinpadResult
    fun tableLoadRec(input: String): PinpadResult
    fun tableLoadEnd(): PinpadResult
}

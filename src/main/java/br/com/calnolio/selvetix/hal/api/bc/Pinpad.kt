package br.com.calnolio.selvetix.hal.api.bc

/**
 * The card reader and PIN pad as the payment layer drives it, one call per pinpad command. Each
 * call answers a [PinpadResult]: result code 0 is success, any other is the pinpad's error code.
 */
interface Pinpad {
    fun abort(): PinpadResult
    fun isCardPresent(): Boolean

    /** Waits for a card and reads it; input and output in the pinpad's fixed-width layout. */
    fun getCard(input: String): PinpadResult

    /** Runs the chip up to its online request, with the PIN; input starts with the amount (12 digits). */
    fun goOnChip(input: String): PinpadResult

    /** Hands the authorizer's answer to the chip: '0' when it answered, then its response code. */
    fun finishChip(input: String): PinpadResult
    fun removeCard(message: String): PinpadResult
    fun getTimeStamp(acquirer: String): PinpadResult
    fun tableLoadInit(input: String): PinpadResult
    fun tableLoadRec(input: String): PinpadResult
    fun tableLoadEnd(): PinpadResult
}

package br.com.calnolio.selvetix.hal.api.bc

data class PinpadResult(val resultCode: Int, val command: String, val output: String = "") {
    /** The whole answer: command, three-digit result code, output. */
    val response get() = command + "%03d".format(resultCode) + output
}

package br.com.calnolio.selvetix.hal.api.bc

data class PinpadResult(val resultCode: Int, val command: String, val output: String = "") {
    /** The whole answer as the response parsers read it: command, result code, output length, output. */
    val response get() = command + "%03d".format(resultCode) + "%03d".format(output.length) + output
}

package br.com.calnolio.selvetix.hal.api.bc

data class PinpadResult(val resultCode: Int, val command: String, val output: String = "")

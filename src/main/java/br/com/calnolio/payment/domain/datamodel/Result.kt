/*
 * Immutable result code and optional message, built only through builder(); a builder with nothing
 * set yields code 0 and a null message.
 */
package br.com.calnolio.payment.domain.datamodel

class Result private constructor(val resultCode: Int, val message: String?) {

    class Builder {
        private var resultCode = 0
        private var message: String? = null
        fun resultCode(resultCode: Int) = apply { this.resultCode = resultCode }
        fun message(message: String?) = apply { this.message = message }
        fun build() = Result(resultCode, message)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write Result.builder().
         */
        @JvmStatic
        fun builder() = Builder()
    }
}

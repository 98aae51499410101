package br.com.calnolio.payment.domain.tables

/** An AID or CAPK record as the pinpad's table load takes it. */
interface BaseTable {
    fun bcSerialize(): String
}

package br.com.calnolio.payment.domain.exception

/** A failure of the PIN entry device: group -1. */
class PalPedException(resultCodeCategory: Int) : PalException(-1, resultCodeCategory)

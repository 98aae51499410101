package br.com.calnolio.payment.domain.enums

val instantPaymentArray = listOf(TransTypeEnum.INSTANT_PAYMENT, TransTypeEnum.PIX)

/** Types whose applications are not in the credit and debit records of the AID table. */
val extendedAidArray = listOf(TransTypeEnum.VOUCHER, TransTypeEnum.INSTANT_PAYMENT, TransTypeEnum.PIX)

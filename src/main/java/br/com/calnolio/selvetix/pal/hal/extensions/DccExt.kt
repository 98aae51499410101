/*
 * Predicates over currency codes and card entry data, where an empty currency code counts as
 * neither international nor foreign.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CardInfo

internal fun currencyCodeIsInternational(applicationCurrencyCode: String): Boolean{
    if(applicationCurrencyCode.isEmpty()) return false
    return applicationCurrencyCode != "0986"
}


internal fun issuerIsForeign(issuerCurrencyCode: String): Boolean{
    if(issuerCurrencyCode.isEmpty()) return false
    return issuerCurrencyCode != "0076"
}

fun amountIsLowerThanCvm(amount: Int, cvmLimit: Long?, entryMode: String): Boolean {
    // With no limit this returns true; otherwise only PICC entry with an amount at or under the
    // limit qualifies, so PICC 500 against limit 500 is true.
    return cvmLimit == null || (entryMode == CardInfo.CaptureModeEnum.PICC.name && amount <= cvmLimit)
}

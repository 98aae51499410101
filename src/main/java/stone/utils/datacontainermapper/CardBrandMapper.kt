/*
 * Converts card brands between the SDK enum and the data container's integer codes, in both
 * directions. The two functions hold the same fifteen pairs, so a listed brand survives a round
 * trip, for example MASTERCARD -> 1 -> MASTERCARD.
 */
package stone.utils.datacontainermapper

import stone.application.enums.CardBrandEnum

/**
 * Brands without a pair, UNKNOWN among them, become 0; codes 13 to 15 and 17 to 20 are never
 * produced.
 */
fun CardBrandEnum.toDataContainerCardBrand(): Int {
    return when (this) {
        CardBrandEnum.MASTERCARD -> 1
        CardBrandEnum.VISA -> 2
        CardBrandEnum.TICKET -> 3
        CardBrandEnum.VR -> 4
        CardBrandEnum.ELO -> 5
        CardBrandEnum.ALELO -> 6
        CardBrandEnum.SODEXO -> 7
        CardBrandEnum.HIPERCARD -> 8
        CardBrandEnum.HIPER -> 9
        CardBrandEnum.COOPER -> 10
        CardBrandEnum.SENFF -> 11
        CardBrandEnum.AMEX -> 12
        CardBrandEnum.VERDECARD -> 16
        CardBrandEnum.DINERS_CLUB -> 21
        CardBrandEnum.EN_ROUTE -> 22
        else -> 0
    }
}

/**
 * Any integer without a pair, such as 0 or 13, maps to UNKNOWN, so an unlisted SDK brand comes
 * back as UNKNOWN after a round trip.
 */
fun Int.toSdkCardBrand(): CardBrandEnum {
    return when (this) {
        1 -> CardBrandEnum.MASTERCARD
        2 -> CardBrandEnum.VISA
        3 -> CardBrandEnum.TICKET
        4 -> CardBrandEnum.VR
        5 -> CardBrandEnum.ELO
        6 -> CardBrandEnum.ALELO
        7 -> CardBrandEnum.SODEXO
        8 -> CardBrandEnum.HIPERCARD
        9 -> CardBrandEnum.HIPER
        10 -> CardBrandEnum.COOPER
        11 -> CardBrandEnum.SENFF
        12 -> CardBrandEnum.AMEX
        16 -> CardBrandEnum.VERDECARD
        21 -> CardBrandEnum.DINERS_CLUB
        22 -> CardBrandEnum.EN_ROUTE
        else -> CardBrandEnum.UNKNOWN
    }
}

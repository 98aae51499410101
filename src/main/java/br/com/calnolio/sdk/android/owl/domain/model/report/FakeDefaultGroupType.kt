/*
 * Supplies two ready-made DefaultGroupType values in a companion object, read as
 * FakeDefaultGroupType.EMPTY and FakeDefaultGroupType.FULL without creating an instance. EMPTY
 * holds only a Portuguese message saying that no transaction exists in the selected period, with
 * every brand list null. FULL has no message and a one-entry list for each of the six brand
 * groups. Both are built once, on first access to the companion, and the same objects are shared
 * by every caller.
 */
package br.com.calnolio.sdk.android.owl.domain.model.report

class FakeDefaultGroupType {

    companion object {

        /**
         * EMPTY pairs a non-null message with all six lists set to null rather than empty, so code
         * that reads it must handle null lists.
         */
        val EMPTY = DefaultGroupType(
            message = "Não existe transação no período selecionado.",
            creditBrands = null,
            debitBrands = null,
            voucherBrands = null,
            qrCodeBrands = null,
            pixBrands = null,
            prePaidCardBrands = null
        )

        /**
         * Every entry here uses the same figures (quantity 3, totalCanceled 2, and amounts as
         * preformatted strings with a comma decimal separator, such as "10,00"), so entries differ
         * only in cardType and brand.
         */
        val FULL = DefaultGroupType(
            message = null,
            creditBrands = listOf(
                DomainDetailedReportByBrand(
                    cardType = "CREDIT",
                    brand = "ALELO",
                    quantity = 3,
                    totalNet = "10,00",
                    totalCanceled = 2,
                    totalGross = "3,00",
                    totalFee = "2,00"
                )
            ),
            debitBrands = listOf(
                DomainDetailedReportByBrand(
                    cardType = "DEBIT",
                    brand = "VISA",
                    quantity = 3,
                    totalNet = "10,00",
                    totalCanceled = 2,
                    totalGross = "3,00",
                    totalFee = "2,00"
                )
            ),
            voucherBrands = listOf(
                DomainDetailedReportByBrand(
                    cardType = "VOUCHER",
                    brand = "TICKET",
                    quantity = 3,
                    totalNet = "10,00",
                    totalCanceled = 2,
                    totalGross = "3,00",
                    totalFee = "2,00"
                )
            ),
            qrCodeBrands = listOf(
                DomainDetailedReportByBrand(
                    cardType = "VOUCHER",
                    brand = "ELO",
                    quantity = 3,
                    totalNet = "10,00",
                    totalCanceled = 2,
                    totalGross = "3,00",
                    totalFee = "2,00"
                )
            ),
            pixBrands = listOf(
                DomainDetailedReportByBrand(
                    cardType = "PIX",
                    brand = "ALELO",
                    quantity = 3,
                    totalNet = "10,00",
                    totalCanceled = 2,
                    totalGross = "3,00",
                    totalFee = "2,00"
                )
            ),
            prePaidCardBrands = listOf(
                DomainDetailedReportByBrand(
                    cardType = "Crédito Pré Pago",
                    brand = "ALELO",
                    quantity = 3,
                    totalNet = "10,00",
                    totalCanceled = 2,
                    totalGross = "3,00",
                    totalFee = "2,00"
                )
            )
        )
    }
}

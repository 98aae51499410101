package br.com.calnolio.sdk.android.activation

import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Address
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.CardBrand
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result as ParserResult
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentification
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentificationType
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.ConfirmationParser
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.response.Result
import br.com.calnolio.sdk.android.activation.data.repository.activation.toDomainResult
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Result as DomainResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivationMessagesTest {

    @Test
    fun confirmationIsWrittenAndItsAnswerRead() {
        val parser = ConfirmationParser()
        // The serial and merchant id fill POIId and MrchntId, and the boolean true is written as
        // Rslt SUCC.
        assertEquals("<Document><StsRpt><POIId>SN9</POIId><MrchntId>123456789</MrchntId><Rslt>SUCC</Rslt></StsRpt></Document>",
            parser.marshal(Confirmation("SN9", "123456789", true)))
        // An acknowledgement reply reads as Success. A terminal-management rejection reads as
        // Error.
        assertEquals(Result.Success, parser.unmarshal("<Document><StsRptAck><Rslt>OK</Rslt></StsRptAck></Document>"))
        assertEquals(Result.Error, parser.unmarshal("<Document><TermnlMgmtRjctn><Rjct>X</Rjct></TermnlMgmtRjctn></Document>"))
    }

    @Test
    fun activationAnswerMapsToTheDomainMerchant() {
        // A parser-level merchant with a CNPJ tax id, one address, one card brand and a null last
        // argument.
        val merchant = Merchant("123456789", "T1", "AK", "Loja", TaxIdentification(TaxIdentificationType.CNPJ, "12345678000190"),
            Address("SP", "São Paulo", "Centro", "Rua A", "10", "", "01000-000"), listOf(CardBrand("1", "VISA", "CREDIT")), "5999", null)
        // The cast fails the test if the mapping gives anything but Success.
        val domain = (ParserResult.Success(merchant).toDomainResult() as DomainResult.Success).merchant
        // The tax type crosses to the domain under the same enum name.
        assertEquals("CNPJ", domain.taxIdentification.type.name)
        assertEquals("Rua A", domain.addressInfo?.street)
        // Each brand maps to its description, taken from the second CardBrand argument.
        assertEquals(listOf("VISA"), domain.availableBrands.map { it.description })
        // The domain merchant is expected to have no contact.
        assertEquals(null, domain.contact)
        // An error keeps its code and message through the mapping.
        assertEquals(DomainResult.Error("INVALID", "Terminal unknown"), ParserResult.Error("INVALID", "Terminal unknown").toDomainResult())
    }
}

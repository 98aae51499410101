/*
 * Checks that ReportViewHelper turns a sales Report into printable views, and that the receipt use
 * case renders the same report as bitmaps. The report helper builds a Report from a
 * FakeDefaultGroupType: each of its six payment groups becomes a titled DetailedReport with its
 * brands copied field by field, and a missing group becomes an empty list. text reads one TextView
 * by id, and texts gathers every TextView's text in a view tree, depth first.
 */
package br.com.selvetix.receiptgenerator

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import br.com.calnolio.sdk.android.owl.domain.model.report.DefaultGroupType
import br.com.calnolio.sdk.android.owl.domain.model.report.FakeDefaultGroupType
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.report.ConsolidatedReport
import br.com.selvetix.receiptgenerator.model.report.DetailedReport
import br.com.selvetix.receiptgenerator.model.report.DetailedReportByBrand
import br.com.selvetix.receiptgenerator.model.report.Report
import br.com.selvetix.receiptgenerator.usecase.ReceiptManagerContract
import br.com.selvetix.receiptgenerator.view.helper.ReportViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A sales report printed as views, from the report model's groups. */
@RunWith(RobolectricTestRunner::class)
class ReportViewHelperTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun report(group: DefaultGroupType, consolidated: ConsolidatedReport?) = Report(
        type = "RELATORIO DE VENDAS", period = "01/12/2026 A 17/12/2026", company = "Casa de Shows",
        address = "Rua A, 10", device = Device("SN123", "SDK v.:4.8.3"), logo = null,
        consolidatedReport = consolidated,
        detailedReport = listOf(
            "CREDITO" to group.creditBrands, "DEBITO" to group.debitBrands, "VOUCHER" to group.voucherBrands,
            "QR CODE" to group.qrCodeBrands, "PIX" to group.pixBrands, "PRE PAGO" to group.prePaidCardBrands
        ).map { (title, brands) ->
            DetailedReport(title, brands.orEmpty().map {
                // Copies each brand entry field by field, in the order the DetailedReportByBrand
                // constructor takes them.
                DetailedReportByBrand(it.cardType, it.brand, it.quantity, it.totalNet, it.totalCanceled, it.totalGross, it.totalFee)
            })
        }
    )

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun reportPrintsTotalsOneViewPerBrandAndTheOrganizationFooter() {
        // 18 authorized for 60,00 and 12 for 12,00; the header shows the first pair, with 48,00 as
        // the approved total.
        val consolidated = ConsolidatedReport(18, "60,00", 12, "12,00", "48,00", "10,00", "10,00", "10,00", "10,00")
        val views = ReportViewHelper().createView(context, PrintTypeReceipt.ReportPrintReceipt(report(FakeDefaultGroupType.FULL, consolidated)))

        // The full groups give 8 views, the header first and the footer last. views[2] opens with
        // the debit title, so the groups come out in the order report lists them.
        assertEquals(8, views.size)
        val header = views[0].text(R.id.reportTextView)
        assertTrue(header, header.contains("Casa de Shows") && header.contains("SN123"))
        assertTrue(header, header.contains("AUTORIZADAS: 18  R$ 60,00") && header.contains("TOTAL APROVADO: R$ 48,00"))
        // The header's logo image is set even though the Report's logo is null.
        assertNotNull(views[0].findViewById<ImageView>(R.id.orgLogoImageView)!!.drawable)
        val debit = views[2].text(R.id.reportTextView)
        assertTrue(debit, debit.startsWith("DEBITO\nVISA (DEBIT)") && debit.contains("LIQUIDO: R$ 10,00"))
        assertEquals(
            context.getString(R.string.receipt_manager_report_msg_footer),
            views.last().text(R.id.footerTextView)
        )
        // The same report through the receipt use case gives one bitmap per view, each 384 pixels
        // wide.
        val images = ReceiptManagerContract.getReceipt(context).run(PrintTypeReceipt.ReportPrintReceipt(report(FakeDefaultGroupType.FULL, consolidated)))
        assertEquals(8, images.size)
        assertEquals(384, images[0].width)
    }

    @Test
    fun emptyPeriodPrintsTheEmptyNoticeAndNoBrands() {
        val views = ReportViewHelper().createView(context, PrintTypeReceipt.ReportPrintReceipt(report(FakeDefaultGroupType.EMPTY, null)))

        // An empty period gives only two views; the header's first text carries the company, and
        // one of its TextViews carries the fake's empty message.
        assertEquals(2, views.size)
        val header = views[0].texts()
        assertTrue(header.toString(), header[0].contains("Casa de Shows") && header.contains(FakeDefaultGroupType.EMPTY.message))
    }
}

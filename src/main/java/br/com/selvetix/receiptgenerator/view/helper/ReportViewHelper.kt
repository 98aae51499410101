/*
 * Turns a report receipt into an ordered list of printable views: a consolidated or empty summary,
 * one detailed view per brand entry of each detailed section, and a footer. Every view is inflated
 * through PrintViewHelper and filled by the consolidated or detailed report view helpers. After
 * the list is complete, organization properties overwrite the logo image, logo size and footer
 * text in whichever views contain those widgets. The order is therefore to build all views first
 * and then apply the organization values.
 */
package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.report.DetailedReportByBrand
import br.com.selvetix.receiptgenerator.model.report.Report
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.report.PrintConsolidatedReportView
import br.com.selvetix.receiptgenerator.view.report.PrintDetailedReportView
import br.com.calnolio.selvetix.config.helper.OrganizationProperties

public class ReportViewHelper : PrintViewContract {

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        // Only the report subtype is accepted; any other PrintTypeReceipt makes this cast throw
        // ClassCastException.
        val report: Report = (printTypeReceipt as PrintTypeReceipt.ReportPrintReceipt).report
        val viewsToPrint = mutableListOf<View>().apply {
            add(generateConsolidatedView(context, report))
            addAll(generateViewsToReportDetailed(context, report))
            add(
                PrintViewHelper.inflateViewBaseOnMeasureSpec(
                    context,
                    R.layout.receipt_manager_report_footer
                )
            )
        }
        // Runs on the finished list so every view, footer included, is searched for the
        // organization widgets.
        updateOrgFields(context, viewsToPrint)
        return viewsToPrint
    }

    private fun generateViewsToReportDetailed(
        context: Context,
        report: Report,
    ): List<View> {
        // Sections are flattened in their list order, so two sections of 2 and 3 brands yield 5
        // views, all placed between the summary and the footer.
        return mutableListOf<View>().apply {
            report.detailedReport.forEach {
                addAll(
                    generateViewsToReportDetailedByBrand(
                        it.detailedReportByBrand,
                        it.title,
                        context,
                    ),
                )
            }
        }
    }

    // Applies the organization's logo, logo size and footer text to the views that contain them
    private fun updateOrgFields(context: Context, viewsToPrint: List<View>) {
        val orgProps = OrganizationProperties(context)

        try {
            // map is used only for its side effects, and the returned list is discarded.
            // findViewById yields null for views lacking the widget, so the safe calls skip them.
            // If a lookup throws Resources.NotFoundException, the loop stops at that view and
            // later views keep their layout defaults.
            viewsToPrint.map { view ->
                view.findViewById<ImageView>(R.id.orgLogoImageView)
                    ?.setImageDrawable(orgProps.getDrawableResource("ic_receipt_org_logo"))
                view.findViewById<ImageView>(R.id.orgLogoImageView)
                    ?.layoutParams?.height = orgProps.getDimensionResource("receipt_org_logo_height").toInt()
                view.findViewById<ImageView>(R.id.orgLogoImageView)
                    ?.layoutParams?.width = orgProps.getDimensionResource("receipt_org_logo_width").toInt()
                view.findViewById<TextView>(R.id.footerTextView)
                    ?.text = orgProps.getStringResource("receipt_manager_report_msg_footer")
                view
            }
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    private fun generateConsolidatedView(context: Context, report: Report): View {
        // A null consolidatedReport selects the empty layout, yet setFields is still called and
        // receives the null.
        val layoutResId = if (report.consolidatedReport == null) {
            R.layout.receipt_manager_report_empty
        } else {
            R.layout.receipt_manager_report_consolidated
        }

        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(context, layoutResId)
        PrintConsolidatedReportView.setFields(
            layout = view,
            type = report.type,
            consolidatedReport = report.consolidatedReport,
            period = report.period,
            companyName = report.company,
            address = report.address,
            device = report.device,
            logo = report.logo
        )
        return view
    }

    private fun generateViewsToReportDetailedByBrand(
        list: List<DetailedReportByBrand>,
        title: String,
        context: Context,
    ): List<View> {
        return mutableListOf<View>().apply {
            // Only index 0 gets withDetailedTitle, so a section with 3 brands prints its detailed
            // title once, on the first view; an empty list adds nothing.
            list.forEachIndexed { index, detailedReportByBrand ->
                this.add(
                    PrintViewHelper.inflateViewBaseOnMeasureSpec(
                        context,
                        R.layout.receipt_manager_report_detailed,
                    ).also { view ->
                        PrintDetailedReportView.setFields(
                            layout = view,
                            title = title,
                            detailedReportByBrand = detailedReportByBrand,
                            withDetailedTitle = index == 0,
                        )
                    },
                )
            }
        }
    }
}

package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Inflates the printed views at the printer's paper width (384 dots) and formats the values they
 * print.
 */
object PrintViewHelper {

    private const val PAPER_WIDTH = 384
    private val locale = Locale("pt", "BR")

    fun inflateViewBaseOnMeasureSpec(context: Context, layoutResId: Int): View {
        return LayoutInflater.from(context).inflate(layoutResId, null).also { measure(it) }
    }

    /** Measures and lays out a view at the paper width, as tall as its content. */
    fun measure(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(PAPER_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /** Cents as money, e.g. 123456 as "R$ 1.234,56". */
    fun money(cents: Int): String = String.format(locale, "R$ %,.2f", cents / 100.0)

    /** The lines both copies of a payment and a cancellation receipt open with. */
    fun receiptHeader(
        copyLabel: String, merchantName: String?, merchantAddress: String?, merchantDocument: String?,
        transactionType: String, brand: String?, cardNumber: String?, date: Date?
    ): List<String?> = listOf(
        copyLabel,
        merchantName,
        merchantAddress,
        merchantDocument?.let { "DOC: $it" },
        listOfNotNull(transactionType, brand).joinToString(" "),
        cardNumber,
        date?.let { SimpleDateFormat("dd/MM/yyyy HH:mm", locale).format(it) }
    )

    /** Shows the logo, if any, above the receipt's lines; a null line is left out. */
    fun fillReceipt(layout: View, logo: Bitmap?, lines: List<String?>) {
        layout.findViewById<ImageView>(R.id.logoImageView)!!.apply {
            setImageBitmap(logo)
            visibility = if (logo == null) View.GONE else View.VISIBLE
        }
        layout.findViewById<TextView>(R.id.receiptTextView)!!.text = lines.filterNotNull().joinToString("\n")
    }

    fun deviceLine(device: Device) = "POS: ${device.serial} ${device.sdkLabel}"
}

package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

import java.text.SimpleDateFormat
import java.util.Calendar

import org.xmlpull.v1.XmlSerializer

class XpryDtTag : BasicTag() {

  private val dateInputFormat = SimpleDateFormat("yyMM")
  private val dateOutputFormat = SimpleDateFormat("yyyy-MM")
  private val tag = "XpryDt"

  override fun getTag(): String {
    return tag
  }

  override fun serialize(xml: XmlSerializer, data: String?) {
    // Reset on every call, so two-digit years resolve into the hundred years starting a month
    // ago: a card that expires this month keeps its year.
    dateInputFormat.set2DigitYearStart(Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time)

    // Only the first four characters are read as yyMM, and the result is written as yyyy-MM.
    val date = dateInputFormat.parse(truncateDateString(data))
    super.serialize(xml, dateOutputFormat.format(date))
  }

  private fun truncateDateString(date: String?): String? {
    return if (date == null) {
      null
    } else {
      try {
        date.take(4)
      } catch (ex: IndexOutOfBoundsException) {
        null
      }
    }
  }
}

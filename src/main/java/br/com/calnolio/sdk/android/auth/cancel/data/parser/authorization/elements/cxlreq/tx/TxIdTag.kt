/*
 * Writes TxId, holding TxDtTm, into a cancellation request when a date is given.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.xmlpull.v1.XmlSerializer

/** <TxId>: the transaction's date and time; left out when there is none. */
internal class TxIdTag : AbstractTag<Date>() {
    override fun serialize(xml: XmlSerializer, data: Date?) {
        data?.let {
            openAndCloseTag(xml, "TxId") {
                // The pattern has no zone, so the time is written in the JVM's default time zone;
                // Locale.US keeps the digits ASCII.
                doSerialize(xml, "TxDtTm", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(it))
            }
        }
    }
}

package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import org.xmlpull.v1.XmlSerializer

/** An element that holds one text value under the name getTag gives. */
abstract class BasicTag : AbstractTag<String?>() {

    abstract fun getTag(): String

    override fun serialize(xml: XmlSerializer, data: String?) {
        doSerialize(xml, getTag(), data)
    }
}

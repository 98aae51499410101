package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

import org.xmlpull.v1.XmlSerializer

/** One element of the cancellation request; serialize writes it with what data gives. */
abstract class AbstractTag<T> {

    abstract fun serialize(xml: XmlSerializer, data: T?)

    protected fun openAndCloseTag(xml: XmlSerializer, tag: String, block: () -> Unit) {
        xml.startTag(null, tag)
        block()
        xml.endTag(null, tag)
    }

    protected fun doSerialize(xml: XmlSerializer, tag: String, value: String) {
        openAndCloseTag(xml, tag) { xml.text(value) }
    }
}

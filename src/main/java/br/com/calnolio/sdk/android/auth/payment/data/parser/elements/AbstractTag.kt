package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import org.xmlpull.v1.XmlSerializer

/** One element of the authorization request; serialize writes it with what data gives. */
abstract class AbstractTag<T> {

    abstract fun serialize(xml: XmlSerializer, data: T)

    /** Writes <tag>value</tag>; a null value writes nothing. */
    protected fun doSerialize(xml: XmlSerializer, tag: String, value: String?) {
        value ?: return
        openAndCloseTag(xml, tag) { xml.text(value) }
    }

    protected fun openAndCloseTag(xml: XmlSerializer, tag: String, block: () -> Unit) {
        xml.startTag(null, tag)
        block()
        xml.endTag(null, tag)
    }

    @JvmName("openAndCloseTagOn")
    protected fun XmlSerializer.openAndCloseTag(tag: String, block: () -> Unit) =
        openAndCloseTag(this, tag, block)
}

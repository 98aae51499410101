package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

import org.xmlpull.v1.XmlSerializer

/** <SysNm>: the system's name; left out when there is none. */
internal class SysNmTag : AbstractTag<String>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        data?.let { doSerialize(xml, "SysNm", it) }
    }
}

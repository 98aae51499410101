package br.com.calnolio.sdk.android.infrastructure.xml.loader

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.Reader

/**
 * Reads a whole XML message once and answers lookups by element path ("Document/A/B"): getString
 * takes the path from the root, the direct lookups take the first element whose path ends with it.
 */
class XmlLoader(reader: Reader) {

    private val texts = LinkedHashMap<String, String>()

    init {
        val parser = Xml.newPullParser()
        parser.setInput(reader)
        val path = ArrayList<String>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    path.add(parser.name)
                    texts.putIfAbsent(path.joinToString("/"), "")
                }
                XmlPullParser.TEXT -> if (path.isNotEmpty()) {
                    val key = path.joinToString("/")
                    texts[key] = texts[key] + parser.text.trim()
                }
                XmlPullParser.END_TAG -> path.removeAt(path.size - 1)
            }
        }
    }

    fun hasTag(tag: String): Boolean = texts.keys.any { it == tag || it.endsWith("/$tag") }

    fun getString(path: String): String? = texts[path]

    fun getStringOrEmpty(path: String): String = getString(path).orEmpty()

    fun getDirectStringOrEmpty(path: String): String =
        texts.entries.firstOrNull { it.key == path || it.key.endsWith("/$path") }?.value.orEmpty()
}

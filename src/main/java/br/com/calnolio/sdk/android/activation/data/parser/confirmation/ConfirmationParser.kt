/*
 * Turns a Confirmation request into an XML string and reads a response string back into a success
 * or error Result. Marshal gets a serializer and writer from the providers and lets DocumentTag
 * write the content. Unmarshal wraps the message in a reader, loads it with an XmlLoader and
 * checks only for the rejection tag. The providers are constructor parameters, so each call builds
 * new objects and tests can pass their own.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation

import android.util.Xml
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal.DocumentTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer
import org.xmlpull.v1.XmlSerializer

class ConfirmationParser(
    private val documentTag: DocumentTag = DocumentTag(),
    private val xmlSerializerProvider: () -> XmlSerializer = { Xml.newSerializer() },
    private val writerProvider: () -> Writer = { StringWriter() },
    private val readerProvider: (String) -> Reader = { StringReader(it) },
    private val xmlLoaderProvider: (Reader) -> XmlLoader = { XmlLoader(it) }
) {

    companion object {
        const val REJECTION_TAG = "TermnlMgmtRjctn"
    }

    fun marshal(request: Confirmation): String {
        // A fresh serializer and writer are made on each call, so output from one request never
        // mixes with another.
        xmlSerializerProvider().let { serializer ->
            writerProvider().let { writer ->
                serializer.setOutput(writer)

                documentTag.serialize(serializer, request)

                return writer.toString()
            }
        }
    }

    // A message carrying the rejection tag means the confirmation was refused
    fun unmarshal(message: String): Result =
        readerProvider(message).let { reader ->
            val xmlLoader = xmlLoaderProvider(reader)

            with(xmlLoader) {
                when (hasTag(REJECTION_TAG)) {
                    // Any message without the tag counts as success; nothing else in it is
                    // inspected.
                    true -> Result.Error
                    else -> Result.Success
                }
            }
        }


}

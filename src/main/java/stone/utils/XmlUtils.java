/*
 * Writes objects as XML and reads XML back into objects with XStream. Each call builds a fresh
 * XStream configured the same way. It processes the given classes' annotations, allows types in
 * the application package tree, skips unknown elements and registers one converter per coded enum.
 * Both directions take the same class array, so element names match when a message is written and
 * read back.
 */
package stone.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;

import stone.application.tms.converter.PoiComponentTypeCodeConverter;
import stone.application.tms.converter.TerminalManagementActionCodeConverter;
import stone.application.tms.converter.TerminalManagementActionResultCodeConverter;
import stone.application.xml.converter.AccountTypeConverter;
import stone.application.xml.converter.ActionTypeConverter;
import stone.application.xml.converter.AmountCodeTypeConverter;
import stone.application.xml.converter.AuthenticationMethodCodeConvert;
import stone.application.xml.converter.CardholderIdentificationTypeConverter;
import stone.application.xml.converter.ContentTypeConverter;
import stone.application.xml.converter.ContextAttendanceCodeConverter;
import stone.application.xml.converter.DataSetCategoryCodeConverter;
import stone.application.xml.converter.InitiatingPartyIssuerConverter;
import stone.application.xml.converter.InitiatingPartyTypeConverter;
import stone.application.xml.converter.InstalmentTypeConverter;
import stone.application.xml.converter.MessageFunctionCodeConverter;
import stone.application.xml.converter.PartyTypeCodeConverter;
import stone.application.xml.converter.PoiCardDataReadingCodeConverter;
import stone.application.xml.converter.RejectReasonCodeConverter;
import stone.application.xml.converter.ResponseCodeConverter;
import stone.application.xml.converter.TransactionChannelCodeConverter;
import stone.application.xml.converter.TransactionEnvironmentCodeConverter;
import stone.application.xml.converter.UserInterfaceCodeConverter;

/**
 * Writes and reads the authorizer's XML messages with XStream: the message classes' annotations
 * give the element names, the code converters give the codes of their enums.
 */
public class XmlUtils {

    private static XStream create(Class[] classes) {
        // A new XStream per call repeats the setup every time but shares no state between calls.
        XStream xStream = new XStream();
        // Reads the XStream annotations of the given classes, which set element names and aliases.
        xStream.processAnnotations(classes);
        // The ** wildcard covers the application package and every subpackage, so message classes
        // there may be created when reading XML.
        xStream.allowTypesByWildcard(new String[]{"stone.application.**"});
        // An element with no matching field is skipped instead of failing the read, so extra
        // elements in a reply don't break parsing.
        xStream.ignoreUnknownElements();
        // Each converter turns its enum into the code written in the XML and back, in place of
        // XStream's default enum handling.
        for (Converter converter : new Converter[]{
                new PoiComponentTypeCodeConverter(), new TerminalManagementActionCodeConverter(),
                new TerminalManagementActionResultCodeConverter(), new AccountTypeConverter(),
                new ActionTypeConverter(), new AmountCodeTypeConverter(),
                new AuthenticationMethodCodeConvert(), new CardholderIdentificationTypeConverter(),
                new ContentTypeConverter(), new ContextAttendanceCodeConverter(),
                new DataSetCategoryCodeConverter(), new InitiatingPartyIssuerConverter(),
                new InitiatingPartyTypeConverter(), new InstalmentTypeConverter(),
                new MessageFunctionCodeConverter(), new PartyTypeCodeConverter(),
                new PoiCardDataReadingCodeConverter(), new RejectReasonCodeConverter(),
                new ResponseCodeConverter(), new TransactionChannelCodeConverter(),
                new TransactionEnvironmentCodeConverter(), new UserInterfaceCodeConverter()})
            xStream.registerConverter(converter);
        return xStream;
    }

    public static String serializeObject(Class[] classes, Object object) {
        // Annotations are read from the given classes before the object is written.
        return create(classes).toXML(object);
    }

    public static Object deserializeXml(Class[] classes, String xml) {
        // Returns Object, so the caller casts it to the expected message type; malformed XML makes
        // XStream throw.
        return create(classes).fromXML(xml);
    }
}

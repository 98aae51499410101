/*
 * Checks every constant of the 22 code enums listed in ENUMS through XmlUtils. Each constant must
 * serialize to a four-character code of capitals and digits that is unique within its enum, and
 * must deserialize back to the same constant. A code that no constant has, or an empty one, must
 * read back as null. The code is taken from the serialized element's text by a regular expression.
 */
package stone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import stone.application.enums.RejectReasonCodeEnum;
import stone.application.tms.enums.PoiComponentTypeCode;
import stone.application.tms.enums.TerminalManagementActionCode;
import stone.application.tms.enums.TerminalManagementActionResultCode;
import stone.application.xml.enums.AccountTypeEnum;
import stone.application.xml.enums.ActionTypeCodeEnum;
import stone.application.xml.enums.AmountCodeTypeEnum;
import stone.application.xml.enums.AuthenticationMethodCodeEnum;
import stone.application.xml.enums.CardholderIdentificationTypeEnum;
import stone.application.xml.enums.ContentTypeEnum;
import stone.application.xml.enums.ContextAttendanceCodeEnum;
import stone.application.xml.enums.DataSetCategoryCodeEnum;
import stone.application.xml.enums.InitiatingPartyIssuerEnum;
import stone.application.xml.enums.InitiatingPartyTypeEnum;
import stone.application.xml.enums.InstalmentTypeEnum;
import stone.application.xml.enums.MessageFunctionCodeEnum;
import stone.application.xml.enums.PartyTypeCodeEnum;
import stone.application.xml.enums.PoiCardDataReadingCodeEnum;
import stone.application.xml.enums.ResponseCodeEnum;
import stone.application.xml.enums.TransactionChannelCodeEnum;
import stone.application.xml.enums.TransactionEnvironmentCodeEnum;
import stone.application.xml.enums.UserInterfaceCodeEnum;

/** The code tables of the 22 converters that XmlUtils registers, both ways. */
public class XmlUtilsCodeTablesTest {
    private static final Class<?>[] ENUMS = {
            PoiComponentTypeCode.class, TerminalManagementActionCode.class, TerminalManagementActionResultCode.class,
            AccountTypeEnum.class, ActionTypeCodeEnum.class, AmountCodeTypeEnum.class, AuthenticationMethodCodeEnum.class,
            CardholderIdentificationTypeEnum.class, ContentTypeEnum.class, ContextAttendanceCodeEnum.class,
            DataSetCategoryCodeEnum.class, InitiatingPartyIssuerEnum.class, InitiatingPartyTypeEnum.class,
            InstalmentTypeEnum.class, MessageFunctionCodeEnum.class, PartyTypeCodeEnum.class,
            PoiCardDataReadingCodeEnum.class, RejectReasonCodeEnum.class, ResponseCodeEnum.class,
            TransactionChannelCodeEnum.class, TransactionEnvironmentCodeEnum.class, UserInterfaceCodeEnum.class};
    /**
     * Captures the text between a tag's closing > and the next </, so for <T>ABCD</T> the group is
     * ABCD. An empty element gives an empty group, which the four-character check then rejects.
     */
    private static final Pattern TEXT = Pattern.compile(">([^<]*)</");

    @Test
    public void everyConstantHasItsOwnFourLetterCodeAndReadsBack() {
        for (Class<?> type : ENUMS) {
            // A new set is made for each enum, so the same code may appear in two enums but not
            // twice in one.
            Set<String> codes = new HashSet<>();
            for (Object constant : type.getEnumConstants()) {
                String xml = XmlUtils.serializeObject(new Class[0], constant);
                Matcher m = TEXT.matcher(xml);
                assertTrue(xml, m.find());
                String code = m.group(1);
                assertTrue(type.getSimpleName() + "." + constant + " -> " + code, code.matches("[A-Z0-9]{4}"));
                assertTrue("code used twice: " + code, codes.add(code));
                // The XML just produced is read back, so every code must map to one constant, and
                // that constant must be the one serialized.
                assertEquals(constant, XmlUtils.deserializeXml(new Class[0], xml));
            }
        }
    }

    @Test
    public void unknownCodeReadsAsNull() {
        // The root element is the enum's full class name, the only thing in this XML that can tell
        // deserializeXml which enum to read.
        assertNull(XmlUtils.deserializeXml(new Class[0],
                "<stone.application.xml.enums.ResponseCodeEnum>XXXX</stone.application.xml.enums.ResponseCodeEnum>"));
        assertNull(XmlUtils.deserializeXml(new Class[0],
                "<stone.application.xml.enums.TransactionChannelCodeEnum></stone.application.xml.enums.TransactionChannelCodeEnum>"));
    }
}

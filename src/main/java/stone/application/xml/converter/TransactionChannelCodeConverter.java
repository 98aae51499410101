/*
 * Converts TransactionChannelCodeEnum constants to four-letter codes in XML element text and back,
 * replacing the constant names the inherited enum converter would write. XStream chooses it
 * through canConvert, then calls marshal on write and unmarshal on read. Five constants are
 * mapped, and the if-chain in marshal and the switch in unmarshal must list the same pairs.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.TransactionChannelCodeEnum;

public class TransactionChannelCodeConverter extends EnumConverter {

    /**
     * Exact class identity, so only this enum is handled here.
     */
    @Override
    public boolean canConvert(Class type) {
        return type == TransactionChannelCodeEnum.class;
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Each matched constant writes its code and returns; any other value leaves the element
        // text empty.
        if (value == TransactionChannelCodeEnum.MobilePOS) {
            writer.setValue("MPOS");
            return;
        }

        if (value == TransactionChannelCodeEnum.MailOrder) {
            writer.setValue("MAIL");
            return;
        }

        if (value == TransactionChannelCodeEnum.TelephoneOrder) {
            writer.setValue("TLPH");
            return;
        }

        if (value == TransactionChannelCodeEnum.ElectronicCommerce) {
            writer.setValue("ECOM");
            return;
        }

        if (value == TransactionChannelCodeEnum.TelevisionPayment) {
            writer.setValue("TVPY");
            return;
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // The string switch matches by equals, so it is case-sensitive; for example "ECOM" gives
        // ElectronicCommerce, and any other text takes the default branch and yields null.
        return switch (reader.getValue()) {
            case "MPOS" -> TransactionChannelCodeEnum.MobilePOS;
            case "MAIL" -> TransactionChannelCodeEnum.MailOrder;
            case "TLPH" -> TransactionChannelCodeEnum.TelephoneOrder;
            case "ECOM" -> TransactionChannelCodeEnum.ElectronicCommerce;
            case "TVPY" -> TransactionChannelCodeEnum.TelevisionPayment;
            default -> null;
        };
    }
}

/*
 * Converts the four UserInterfaceCodeEnum constants to four-letter codes in XML element text and
 * back. XStream selects it with canConvert and then calls marshal on write and unmarshal on read.
 * Both methods must keep the same pairs so that every written code reads back as the constant it
 * came from.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.UserInterfaceCodeEnum;

public class UserInterfaceCodeConverter extends EnumConverter {

    /**
     * Exact class identity, so other enums keep the inherited conversion.
     */
    @Override
    public boolean canConvert(Class type) {
        return type == UserInterfaceCodeEnum.class;
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Each match writes one code and returns; a value with no branch writes no text.
        if(value == UserInterfaceCodeEnum.CardholderDisplay){
            writer.setValue("CDSP");
            return;
        }
        if(value == UserInterfaceCodeEnum.CardholderReceipt){
            writer.setValue("CRCP");
            return;
        }
        if(value == UserInterfaceCodeEnum.MerchantDisplay){
            writer.setValue("MDSP");
            return;
        }
        if(value == UserInterfaceCodeEnum.MerchantReceipt){
            writer.setValue("MRCP");
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Case-sensitive equals: "MRCP" gives MerchantReceipt, and unknown text gives null.
        String value = reader.getValue();

        if(value.equals("CDSP")) return  UserInterfaceCodeEnum.CardholderDisplay;
        if(value.equals("CRCP")) return  UserInterfaceCodeEnum.CardholderReceipt;
        if(value.equals("MDSP")) return  UserInterfaceCodeEnum.MerchantDisplay;
        if(value.equals("MRCP")) return  UserInterfaceCodeEnum.MerchantReceipt;

        return null;
    }
}

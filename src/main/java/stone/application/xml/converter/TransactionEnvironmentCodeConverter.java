/*
 * Converts the three TransactionEnvironmentCodeEnum constants to four-letter codes in XML element
 * text and back. XStream selects it with canConvert, then calls marshal on write and unmarshal on
 * read; both methods list the same pairs, which must change together.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.TransactionEnvironmentCodeEnum;

public class TransactionEnvironmentCodeConverter extends EnumConverter {

    /**
     * Limits the converter to this enum class by identity.
     */
    @Override
    public boolean canConvert(Class type) {
        return type == TransactionEnvironmentCodeEnum.class;
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Identity comparison picks the constant; an unlisted value writes nothing.
        if(value == TransactionEnvironmentCodeEnum.Merchant){
            writer.setValue("MERC");
            return;
        }
        if(value == TransactionEnvironmentCodeEnum.Private){
            writer.setValue("PRIV");
            return;
        }
        if(value == TransactionEnvironmentCodeEnum.Public){
            writer.setValue("PUBL");
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Exact, case-sensitive match: "PRIV" gives Private, while "priv" or an unknown code gives
        // null.
        String value = reader.getValue();

        if(value.equals("MERC")) return TransactionEnvironmentCodeEnum.Merchant;
        if(value.equals("PRIV"))return TransactionEnvironmentCodeEnum.Private;
        if(value.equals("PUBL")) return TransactionEnvironmentCodeEnum.Public;

        return null;
    }
}

/*
 * Converts the three ResponseCodeEnum constants to four-letter codes in XML element text and back.
 * XStream selects it through canConvert; marshal and unmarshal share one table of pairs, which
 * must stay in step.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.ResponseCodeEnum;

public class ResponseCodeConverter extends EnumConverter {

    @Override
    public boolean canConvert(Class type) {
        return type == ResponseCodeEnum.class;
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Identity comparison per constant; an unmatched value writes no text.
        if(value == ResponseCodeEnum.Declined){
            writer.setValue("DECL");
            return;
        }

        if(value == ResponseCodeEnum.Approved){
            writer.setValue("APPR");
            return;
        }

        if(value == ResponseCodeEnum.TechnicalError){
            writer.setValue("TECH");
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // An unrecognized or differently cased code, such as "appr", returns null.
        String value = reader.getValue();
        if(value.equals("DECL")) return ResponseCodeEnum.Declined;
        if(value.equals("APPR")) return ResponseCodeEnum.Approved;
        if(value.equals("TECH")) return ResponseCodeEnum.TechnicalError;
        return null;

    }
}

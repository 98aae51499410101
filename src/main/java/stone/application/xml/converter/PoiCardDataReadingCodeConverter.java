/*
 * Converts PoiCardDataReadingCodeEnum constants to four-letter codes in XML element text and back,
 * in place of the constant names the inherited enum converter would use. XStream calls canConvert
 * to pick this converter, marshal when writing and unmarshal when reading. The two methods hold
 * matching tables, so a constant added to one must be added to the other with the same code, or it
 * will not round-trip.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.PoiCardDataReadingCodeEnum;

public class PoiCardDataReadingCodeConverter extends EnumConverter {

    /**
     * Narrows the inherited enum check to this exact class, so other enum types keep their default
     * conversion.
     */
    @Override
    public boolean canConvert(Class type) {
        return type == PoiCardDataReadingCodeEnum.class;
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Enum constants are singletons, so identity comparison is enough; each match returns at
        // once, and a value with no branch writes no text.
        if(value == PoiCardDataReadingCodeEnum.Tag){
            writer.setValue("TAGC");
            return;
        }
        if(value == PoiCardDataReadingCodeEnum.Physical){
            writer.setValue("PHYS");
            return;
        }
        if(value == PoiCardDataReadingCodeEnum.BarCode){
            writer.setValue("BRCD");
            return;
        }
        if(value == PoiCardDataReadingCodeEnum.MagneticStripe){
            writer.setValue("MGST");
            return;
        }
        if(value == PoiCardDataReadingCodeEnum.ICC){
            writer.setValue("CICC");
            return;
        }
        if(value == PoiCardDataReadingCodeEnum.AccountData){
            writer.setValue("DFLE");
            return;
        }
        if(value == PoiCardDataReadingCodeEnum.Contactless){
            writer.setValue("CTLS");
            return;
        }
        if(value == PoiCardDataReadingCodeEnum.EMVContactless){
            writer.setValue("ECTL");
            return;
        }

    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Matching is exact and case-sensitive: "TAGC" yields Tag, while "tagc" or any unlisted
        // code falls through to null.
        String value = reader.getValue();

        if(value.equals("TAGC")) return  PoiCardDataReadingCodeEnum.Tag;
        if(value.equals("PHYS")) return  PoiCardDataReadingCodeEnum.Physical;
        if(value.equals("BRCD")) return  PoiCardDataReadingCodeEnum.BarCode;
        if(value.equals("MGST")) return  PoiCardDataReadingCodeEnum.MagneticStripe;
        if(value.equals("CICC")) return  PoiCardDataReadingCodeEnum.ICC;
        if(value.equals("DFLE")) return  PoiCardDataReadingCodeEnum.AccountData;
        if(value.equals("CTLS")) return  PoiCardDataReadingCodeEnum.Contactless;
        if(value.equals("ECTL")) return  PoiCardDataReadingCodeEnum.EMVContactless;

        return null;
    }
}

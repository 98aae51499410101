/*
 * Converts RejectReasonCodeEnum constants to four-letter codes in XML element text and back, in
 * place of the constant names the inherited enum converter would use. XStream calls canConvert to
 * select it, then marshal on write and unmarshal on read. Nine constants are mapped, and the two
 * methods must keep the same pairs so each written code reads back as its constant.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.enums.RejectReasonCodeEnum;

public class RejectReasonCodeConverter extends EnumConverter {

    /**
     * Identity check on the class object limits this converter to the one enum type.
     */
    @Override
    public boolean canConvert(Class type) {
        return type == RejectReasonCodeEnum.class;
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Each branch compares by identity and returns after writing, so exactly one code is
        // written for a mapped constant and none for anything else.
        if(value == RejectReasonCodeEnum.UNABLETOPROCESS){
            writer.setValue("UNPR");
            return;
        }

        if(value == RejectReasonCodeEnum.INVALIDMESSAGE){
            writer.setValue("IMSG");
            return;
        }

        if(value == RejectReasonCodeEnum.PARSINGERROR){
            writer.setValue("PARS");
            return;
        }

        if(value == RejectReasonCodeEnum.SECURITY){
            writer.setValue("SECU");
            return;
        }

        if(value == RejectReasonCodeEnum.INITIATINGPARTY){
            writer.setValue("INTP");
            return;
        }

        if(value == RejectReasonCodeEnum.RECIPIENTPARTY){
            writer.setValue("RCPP");
            return;
        }

        if(value == RejectReasonCodeEnum.DUPLICATEMESSAGE){
            writer.setValue("DPMG");
            return;
        }

        if(value == RejectReasonCodeEnum.PROTOCOLVERSION){
            writer.setValue("VERS");
            return;
        }

        // No return is needed here because nothing follows; a new branch added below would need
        // one.
        if(value == RejectReasonCodeEnum.MESSAGETYPE){
            writer.setValue("MSGT");
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Codes are compared with equals, case-sensitive; for example "DPMG" gives
        // DUPLICATEMESSAGE, and an unknown code gives null rather than an exception.
        String value = reader.getValue();

        if(value.equals("UNPR")) return RejectReasonCodeEnum.UNABLETOPROCESS;
        if(value.equals("IMSG")) return RejectReasonCodeEnum.INVALIDMESSAGE;
        if(value.equals("PARS")) return RejectReasonCodeEnum.PARSINGERROR;
        if(value.equals("SECU")) return RejectReasonCodeEnum.SECURITY;
        if(value.equals("INTP")) return RejectReasonCodeEnum.INITIATINGPARTY;
        if(value.equals("RCPP")) return RejectReasonCodeEnum.RECIPIENTPARTY;
        if(value.equals("DPMG")) return RejectReasonCodeEnum.DUPLICATEMESSAGE;
        if(value.equals("VERS")) return RejectReasonCodeEnum.PROTOCOLVERSION;
        if(value.equals("MSGT")) return RejectReasonCodeEnum.MESSAGETYPE;

        return null;
    }
}

/*
 * Converts TerminalManagementActionResultCode values between enum constants and four-letter XML
 * text for XStream. The fourteen codes in marshal are matched one for one by unmarshal, so a
 * result that is written and read again returns the same constant. There is no shared state, and
 * each call works only on the object or reader it is given.
 */
package stone.application.tms.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.tms.enums.TerminalManagementActionResultCode;

public class TerminalManagementActionResultCodeConverter extends EnumConverter {

	
	/**
	 * Identity check on the class object, so only this exact enum type is claimed.
	 */
	public boolean canConvert(Class type) {
		return type == TerminalManagementActionResultCode.class;
	}

	/**
	 * Chooses the code by comparing the object against each constant in order. MemoryOverflow
	 * writes OVER, and a constant with no branch gets no setValue call.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,	MarshallingContext context) {

		if(object == TerminalManagementActionResultCode.AccessDenied) {
			writer.setValue("ACCD");
		}
		else if(object == TerminalManagementActionResultCode.ConnectionError) {
			writer.setValue("CNTE");
		}
		else if(object == TerminalManagementActionResultCode.FormatError) {
			writer.setValue("FMTE");
		}
		else if(object == TerminalManagementActionResultCode.InvalidContent) {
			writer.setValue("INVC");
		}
		else if(object == TerminalManagementActionResultCode.LengthError) {
			writer.setValue("LENE");
		}
		else if(object == TerminalManagementActionResultCode.MemoryOverflow) {
			writer.setValue("OVER");
		}
		else if(object == TerminalManagementActionResultCode.MissingFile) {
			writer.setValue("MISS");
		}
		else if(object == TerminalManagementActionResultCode.NotSupported) {
			writer.setValue("NSUP");
		}
		else if(object == TerminalManagementActionResultCode.SignatureError) {
			writer.setValue("SIGE");
		}
		else if(object == TerminalManagementActionResultCode.Success) {
			writer.setValue("SUCC");
		}
		else if(object == TerminalManagementActionResultCode.SyntaxError) {
			writer.setValue("SYNE");
		}
		else if(object == TerminalManagementActionResultCode.TimeOut) {
			writer.setValue("TIMO");
		}
		else if(object == TerminalManagementActionResultCode.UnknownData) {
			writer.setValue("UKDT");
		}
		else if(object == TerminalManagementActionResultCode.UnknowKeyReference) {
			writer.setValue("UKRF");
		}
		
	}

	/**
	 * Reads the text once and compares it case-sensitively against each code. SUCC gives Success,
	 * and any text not listed ends at the null return.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		String value = reader.getValue();
		if(value.equals("ACCD")) {
			 return TerminalManagementActionResultCode.AccessDenied;
		}
		else if(value.equals("CNTE")) {
			return TerminalManagementActionResultCode.ConnectionError;
		}
		else if(value.equals("FMTE")) {
			return TerminalManagementActionResultCode.FormatError;
		}
		else if(value.equals("INVC")) {
			return TerminalManagementActionResultCode.InvalidContent;
		}
		else if(value.equals("LENE")) {
			return TerminalManagementActionResultCode.LengthError;
		}
		else if(value.equals("OVER")) {
			return TerminalManagementActionResultCode.MemoryOverflow;
		}
		else if(value.equals("MISS")) {
			return TerminalManagementActionResultCode.MissingFile;
		}
		else if(value.equals("NSUP")) {
			return TerminalManagementActionResultCode.NotSupported;
		}
		else if(value.equals("SIGE")) {
			return TerminalManagementActionResultCode.SignatureError;
		}
		else if(value.equals("SUCC")) {
			return TerminalManagementActionResultCode.Success;
		}
		else if(value.equals("SYNE")) {
			return TerminalManagementActionResultCode.SyntaxError;
		}
		else if(value.equals("TIMO")) {
			return TerminalManagementActionResultCode.TimeOut;
		}
		else if(value.equals("UKDT")) {
			return TerminalManagementActionResultCode.UnknownData;
		}
		else if(value.equals("UKRF")) {
			return TerminalManagementActionResultCode.UnknowKeyReference;
		}
		// Unknown codes come back as null instead of raising an error, so callers must handle a
		// missing result.
		return null;
	}

}

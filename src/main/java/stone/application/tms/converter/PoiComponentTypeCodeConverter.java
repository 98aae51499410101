/*
 * Maps PoiComponentTypeCode constants to and from four-letter text codes when XStream writes or
 * reads XML element text. XStream first asks canConvert, then calls marshal with a constant or
 * unmarshal with the element's text. The two methods are separate if-else chains that must stay in
 * step, so that a code read back yields the same constant that wrote it. The converter holds no
 * fields, so one instance keeps no state between calls.
 */
package stone.application.tms.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.tms.enums.PoiComponentTypeCode;

public class PoiComponentTypeCodeConverter extends EnumConverter {
	
	/**
	 * Compares the class object by identity, so only this exact enum type is claimed; no other
	 * type reaches marshal or unmarshal through this converter.
	 */
	public boolean canConvert(Class type) {
		return type == PoiComponentTypeCode.class;
	}

	/**
	 * Picks the branch by reference comparison, which works because each enum constant is a single
	 * instance. A constant missing from this chain makes no setValue call, so no text is written
	 * for it and no error is raised.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		
		
		if(object == PoiComponentTypeCode.AcquirerProtocolParameters){
			
			writer.setValue("AQPP");
		}
		else if(object == PoiComponentTypeCode.ApplicationParameters) {
			writer.setValue("APPR");
		}
		else if(object == PoiComponentTypeCode.TerminalParameters) {
			writer.setValue("TLPR");
		}
		else if(object == PoiComponentTypeCode.SecurityParameters) {
			writer.setValue("SCPR");
		}
		else if(object == PoiComponentTypeCode.Server) {
			writer.setValue("SERV");
		}
		else if(object == PoiComponentTypeCode.Terminal) {
			writer.setValue("TERM");
		}
		else if(object == PoiComponentTypeCode.Device) {
			writer.setValue("DVCE");
		}
		else if(object == PoiComponentTypeCode.SecureModule) {
			writer.setValue("SECM");
		}
		else if(object == PoiComponentTypeCode.PaymentApplication) {
			writer.setValue("APLI");
		}
		else if(object == PoiComponentTypeCode.EMVKernel) {
			writer.setValue("EMVK");
		}
		else if(object == PoiComponentTypeCode.EMVLevel1) {
			// EMVLevel1 is written as EMVO, and unmarshal checks the same spelling, so both
			// branches must change together.
			writer.setValue("EMVO");
		}
		else if(object == PoiComponentTypeCode.Middleware) {
			writer.setValue("MDWR");
		}
		else if(object == PoiComponentTypeCode.Driver) {
			writer.setValue("DRVR");
		}
		else if(object == PoiComponentTypeCode.OperatingSystem) {
			writer.setValue("OPST");
		}
		else if(object == PoiComponentTypeCode.MerchantParameters) {
			writer.setValue("MRPR");
		}
	}

	/**
	 * Reads the element text once and tests it against each code in turn with case-sensitive
	 * equals. For example, TLPR returns TerminalParameters, while tlpr or any unlisted text falls
	 * through to null.
	 */
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		String value = reader.getValue();
		
		if(value.equals("AQPP")) {
			return PoiComponentTypeCode.AcquirerProtocolParameters;
		}
		else if(value.equals("APPR")) {
			return PoiComponentTypeCode.ApplicationParameters;
		}
		else if(value.equals("TLPR")) {
			return PoiComponentTypeCode.TerminalParameters;
		}
		else if(value.equals("SCPR")) {
			return PoiComponentTypeCode.SecurityParameters;
		}
		else if(value.equals("SERV")) {
			return PoiComponentTypeCode.Server;
		}
		else if(value.equals("TERM")) {
			return PoiComponentTypeCode.Terminal;
		}
		else if(value.equals("DVCE")) {
			return PoiComponentTypeCode.Device;
		}
		else if(value.equals("SECM")) {
			return PoiComponentTypeCode.SecureModule;
		}
		else if(value.equals("APLI")) {
			return PoiComponentTypeCode.PaymentApplication;
		}
		else if(value.equals("EMVK")) {
			return PoiComponentTypeCode.EMVKernel;
		}
		else if(value.equals("EMVO")) {
			return PoiComponentTypeCode.EMVLevel1;
		}
		else if(value.equals("MDWR")) {
			return PoiComponentTypeCode.Middleware;
		}
		else if(value.equals("DRVR")) {
			return PoiComponentTypeCode.Driver;
		}
		else if(value.equals("OPST")) {
			return PoiComponentTypeCode.OperatingSystem;
		}
		else if(value.equals("MRPR")) {
			return PoiComponentTypeCode.MerchantParameters;
		}
		// No match gives null rather than an exception, so an unknown code becomes null instead of
		// stopping the read.
		return null;
	}

}

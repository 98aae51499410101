/*
 * Maps CardholderIdentificationTypeEnum constants to four-letter XML codes and back for XStream,
 * with four pairs kept in step between marshal and unmarshal.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.CardholderIdentificationTypeEnum;

public class CardholderIdentificationTypeConverter extends EnumConverter {

	public boolean canConvert(Class type) {
		return type == CardholderIdentificationTypeEnum.class;
	}

	/**
	 * Reference comparison chooses the code. DriversLicenseNumber writes DRLC, DriverNumber writes
	 * DRVR, and an unlisted constant writes no text.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,	MarshallingContext context) {
		if(object == CardholderIdentificationTypeEnum.PassportNumber) {
			writer.setValue("PASS");
		}
		else if(object == CardholderIdentificationTypeEnum.DriversLicenseNumber) {
			writer.setValue("DRLC");
		}
		else if(object == CardholderIdentificationTypeEnum.EmployeeNumber) {
			writer.setValue("EEID");
		}
		else if(object == CardholderIdentificationTypeEnum.DriverNumber) {
			writer.setValue("DRVR");
		}
		
	}

	/**
	 * The element text is held in a local named type and compared case-sensitively; for example,
	 * EEID returns EmployeeNumber.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String type = reader.getValue();
		if(type.equals("PASS")) {
			return CardholderIdentificationTypeEnum.PassportNumber;
		}
		else if(type.equals("DRLC")) {
			return CardholderIdentificationTypeEnum.DriversLicenseNumber;
		}
		else if(type.equals("EEID")) {
			return CardholderIdentificationTypeEnum.EmployeeNumber;
		}
		else if(type.equals("DRVR")) {
			return CardholderIdentificationTypeEnum.DriverNumber;
		}
		
		// Text outside these four codes returns null. DRVR is also written by
		// PoiComponentTypeCodeConverter, but each canConvert accepts only its own enum class, so
		// the two converters stay apart.
		return null;
	}

}

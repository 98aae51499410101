/*
 * Maps InstalmentTypeEnum None, Merchant and Issuer to NONE, MCHT and ISSR in XStream XML and
 * reverses the mapping when reading.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.InstalmentTypeEnum;

public class InstalmentTypeConverter extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		return c == InstalmentTypeEnum.class;
	}

	/**
	 * None is itself a constant and is written as the text NONE; only a null or unlisted object
	 * leaves the value unwritten.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (o == InstalmentTypeEnum.None) {
			writer.setValue("NONE");
			return;
		}

		if (o == InstalmentTypeEnum.Merchant) {
			writer.setValue("MCHT");
			return;
		}

		if (o == InstalmentTypeEnum.Issuer) {
			writer.setValue("ISSR");
			return;
		}
	}

	/**
	 * The text "NONE" returns the None constant, while unknown text returns a Java null, so
	 * callers can tell the two cases apart.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		
		String value;

		
		value = reader.getValue();
		
		if (value.equals("NONE"))
			return InstalmentTypeEnum.None;
		
		if (value.equals("MCHT"))
			return InstalmentTypeEnum.Merchant;
		
		if (value.equals("ISSR"))
			return InstalmentTypeEnum.Issuer;
		
		return null;
	}

}

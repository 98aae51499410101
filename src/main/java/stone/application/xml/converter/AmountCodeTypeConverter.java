/*
 * Reads and writes AmountCodeTypeEnum values as four-letter XML codes through XStream, with five
 * code pairs kept in step between marshal and unmarshal.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.AmountCodeTypeEnum;

public class AmountCodeTypeConverter extends EnumConverter {

	public boolean canConvert(Class type) {
		return type == AmountCodeTypeEnum.class;
	}

	/**
	 * Picks the code by comparing references. ValueAddedTax becomes VATX, and a constant outside
	 * these five writes no text.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,	MarshallingContext context) {
		if(object == AmountCodeTypeEnum.Cashback) {
			writer.setValue("CSHB");
		}
		else if(object == AmountCodeTypeEnum.Gratuity) {
			writer.setValue("GRTY");
		}
		else if(object == AmountCodeTypeEnum.Fees) {
			writer.setValue("FEES");
		}
		else if(object == AmountCodeTypeEnum.Rebates) {
			writer.setValue("RBTS");
		}
		else if(object == AmountCodeTypeEnum.ValueAddedTax) {
			writer.setValue("VATX");
		}
		
	}

	/**
	 * Matches the text exactly against the five codes; for example, GRTY returns Gratuity.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value = reader.getValue();
		if(value.equals("CSHB")) {
			return AmountCodeTypeEnum.Cashback;
		}
		else if(value.equals("GRTY")) {
			return AmountCodeTypeEnum.Gratuity;
		}
		else if(value.equals("FEES")) {
			return AmountCodeTypeEnum.Fees;
		}
		else if(value.equals("RBTS")) {
			return AmountCodeTypeEnum.Rebates;
		}
		else if(value.equals("VATX")) {
			return AmountCodeTypeEnum.ValueAddedTax;
		}
		// A code outside the five, including one in a different letter case, produces null.
		return null;
	}

}

/*
 * Maps AccountTypeEnum constants to four-letter codes and back for XStream serialisation of XML
 * element text. marshal and unmarshal must list the same seven pairs, because nothing else links a
 * code to its constant.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.AccountTypeEnum;

public class AccountTypeConverter extends EnumConverter {

	public boolean canConvert(Class type) {
		return type == AccountTypeEnum.class;
	}

	/**
	 * Reference comparison picks the branch. Checking writes CHCK, and a constant with no branch
	 * writes nothing.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,	MarshallingContext context) {
		if(object == AccountTypeEnum.Default) {
			writer.setValue("DFLT");
		}
		else if(object == AccountTypeEnum.Savings) {
			writer.setValue("SVNG");
		}
		else if(object == AccountTypeEnum.Checking) {
			writer.setValue("CHCK");
		}
		else if(object == AccountTypeEnum.CreditCard) {
			writer.setValue("CRDT");
		}
		else if(object == AccountTypeEnum.Universal) {
			writer.setValue("UVRL");
		}
		else if(object == AccountTypeEnum.Investment) {
			writer.setValue("INVS");
		}
		else if(object == AccountTypeEnum.EpurseCard) {
			writer.setValue("EPRS");
		}
		
	}

	/**
	 * Case-sensitive lookup in the same order as marshal; for example, UVRL returns Universal.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value = reader.getValue();
		if(value.equals("DFLT")) {
			return AccountTypeEnum.Default;
		}
		else if(value.equals("SVNG")) {
			return AccountTypeEnum.Savings;
		}
		else if(value.equals("CHCK")) {
			return AccountTypeEnum.Checking;
		}
		else if(value.equals("CRDT")) {
			return AccountTypeEnum.CreditCard;
		}
		else if(value.equals("UVRL")) {
			return AccountTypeEnum.Universal;
		}
		else if(value.equals("INVS")) {
			return AccountTypeEnum.Investment;
		}
		else if(value.equals("EPRS")) {
			return AccountTypeEnum.EpurseCard;
		}
		// Any text outside the seven codes yields null.
		return null;
	}

}

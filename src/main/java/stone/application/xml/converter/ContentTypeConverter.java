/*
 * Converts ContentTypeEnum values to and from four-letter text codes for XStream XML. canConvert
 * claims only that enum class. marshal writes the constant's code as the element text, and
 * unmarshal reads the text back and returns the matching constant, so each code marshal writes is
 * read back as the same constant.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.ContentTypeEnum;

public class ContentTypeConverter extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		// Class identity test, so this converter handles exactly ContentTypeEnum and leaves other
		// types to other registered converters.
		return c == ContentTypeEnum.class;
	}

	/**
	 * Constants are compared by reference, which is sound for enum singletons; a null or unlisted
	 * value falls through every test and writes no text.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (o == ContentTypeEnum.PlainData) {
			writer.setValue("DATA");
			return;
		}

		if (o == ContentTypeEnum.SignedData) {
			writer.setValue("SIGN");
			return;
		}

		if (o == ContentTypeEnum.EnvelopedData) {
			writer.setValue("EVLP");
			return;
		}

		if (o == ContentTypeEnum.DigestedData) {
			writer.setValue("DGST");
			return;
		}

		if (o == ContentTypeEnum.EncryptedData) {
			writer.setValue("ECRP");
			return;
		}

		if (o == ContentTypeEnum.AuthenticatedData) {
			writer.setValue("AUTH");
			return;
		}
	}

	/**
	 * Matching is exact and case-sensitive: "SIGN" gives SignedData, while "sign" or any unlisted
	 * text reaches the final null return.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value;

		value = reader.getValue();

		if (value.equals("DATA"))
			return ContentTypeEnum.PlainData;

		if (value.equals("SIGN"))
			return ContentTypeEnum.SignedData;

		if (value.equals("EVLP"))
			return ContentTypeEnum.EnvelopedData;

		if (value.equals("DGST"))
			return ContentTypeEnum.DigestedData;

		if (value.equals("ECRP"))
			return ContentTypeEnum.EncryptedData;

		if (value.equals("AUTH"))
			return ContentTypeEnum.AuthenticatedData;

		return null;	
	}

}

/*
 * Converts InitiatingPartyIssuerEnum constants to seven four-letter codes in XStream XML and back.
 * canConvert selects the converter by exact enum class, marshal writes the code of the matching
 * constant, and unmarshal turns the same codes back into constants. InitiatingPartyTypeConverter
 * uses the identical code table for a different enum, so the class chosen by canConvert, not the
 * text, decides which enum a code such as OPOI becomes.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.InitiatingPartyIssuerEnum;

public class InitiatingPartyIssuerConverter  extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		return c == InitiatingPartyIssuerEnum.class;
	}

	/**
	 * Each branch writes one code and returns; null or an unlisted constant leaves the value
	 * unwritten.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (o == InitiatingPartyIssuerEnum.OriginatingPOI) {
			writer.setValue("OPOI");
			return;
		}

		if (o == InitiatingPartyIssuerEnum.Merchant) {
			writer.setValue("MERC");
			return;
		}

		if (o == InitiatingPartyIssuerEnum.Acceptor) {
			writer.setValue("ACCP");
			return;
		}

		if (o == InitiatingPartyIssuerEnum.IntermediaryAgent) {
			writer.setValue("ITAG");
			return;
		}

		if (o == InitiatingPartyIssuerEnum.Acquirer) {
			writer.setValue("ACQR");
			return;
		}

		if (o == InitiatingPartyIssuerEnum.CardIssuer) {
			writer.setValue("CISS");
			return;
		}

		if (o == InitiatingPartyIssuerEnum.DelegateIssuer) {
			writer.setValue("DLIS");
			return;
		}
	}

	/**
	 * Reads the text and returns the constant whose code matches exactly, or null when none does;
	 * for example "ACQR" gives Acquirer and "acqr" gives null.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		String value;

		value = reader.getValue();

		if (value.equals("OPOI"))
			return InitiatingPartyIssuerEnum.OriginatingPOI;

		if (value.equals("MERC"))
			return InitiatingPartyIssuerEnum.Merchant;

		if (value.equals("ACCP"))
			return InitiatingPartyIssuerEnum.Acceptor;

		if (value.equals("ITAG"))
			return InitiatingPartyIssuerEnum.IntermediaryAgent;

		if (value.equals("ACQR"))
			return InitiatingPartyIssuerEnum.Acquirer;

		if (value.equals("CISS"))
			return InitiatingPartyIssuerEnum.CardIssuer;

		if (value.equals("DLIS"))
			return InitiatingPartyIssuerEnum.DelegateIssuer;

		return null;
	}
}

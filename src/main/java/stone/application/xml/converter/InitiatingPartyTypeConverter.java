/*
 * Performs the same seven-code mapping as InitiatingPartyIssuerConverter but for
 * InitiatingPartyTypeEnum, so XStream chooses between the two by the field's declared enum class.
 * marshal writes OPOI, MERC, ACCP, ITAG, ACQR, CISS or DLIS for the matching constant, and
 * unmarshal turns those strings back into the same constants, so each listed value survives a
 * round trip.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.InitiatingPartyTypeEnum;

public class InitiatingPartyTypeConverter extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		// Exact class match keeps this converter from claiming the issuer enum that shares its
		// codes.
		return c == InitiatingPartyTypeEnum.class;
	}

	/**
	 * Reference comparisons against each constant; a null or unlisted value falls through and
	 * writes nothing.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (o == InitiatingPartyTypeEnum.OriginatingPOI) {
			writer.setValue("OPOI");
			return;
		}

		if (o == InitiatingPartyTypeEnum.Merchant) {
			writer.setValue("MERC");
			return;
		}

		if (o == InitiatingPartyTypeEnum.Acceptor) {
			writer.setValue("ACCP");
			return;
		}

		if (o == InitiatingPartyTypeEnum.IntermediaryAgent) {
			writer.setValue("ITAG");
			return;
		}

		if (o == InitiatingPartyTypeEnum.Acquirer) {
			writer.setValue("ACQR");
			return;
		}

		if (o == InitiatingPartyTypeEnum.CardIssuer) {
			writer.setValue("CISS");
			return;
		}

		if (o == InitiatingPartyTypeEnum.DelegateIssuer) {
			writer.setValue("DLIS");
			return;
		}
	}

	/**
	 * Case-sensitive match against the seven codes; anything else returns null.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		
		String value;

		
		value = reader.getValue();
		
		if (value.equals("OPOI"))
			return InitiatingPartyTypeEnum.OriginatingPOI;
		
		if (value.equals("MERC"))
			return InitiatingPartyTypeEnum.Merchant;
		
		if (value.equals("ACCP"))
			return InitiatingPartyTypeEnum.Acceptor;
		
		if (value.equals("ITAG"))
			return InitiatingPartyTypeEnum.IntermediaryAgent;
		
		if (value.equals("ACQR"))
			return InitiatingPartyTypeEnum.Acquirer;
		
		if (value.equals("CISS"))
			return InitiatingPartyTypeEnum.CardIssuer;
		
		if (value.equals("DLIS"))
			return InitiatingPartyTypeEnum.DelegateIssuer;
		
		return null;
	}

}

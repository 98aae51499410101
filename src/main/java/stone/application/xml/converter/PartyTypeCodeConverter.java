/*
 * Maps PartyTypeCodeEnum constants to seven four-letter codes in XStream XML and back. Five codes,
 * OPOI, ACCP, MERC, ACQR and ITAG, also appear in the initiating-party converters, while MTMG and
 * TMGT appear only here. The class test in canConvert keeps each enum bound to its own converter.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.PartyTypeCodeEnum;

public class PartyTypeCodeConverter extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		return c == PartyTypeCodeEnum.class;
	}

	/**
	 * Writes the code of the first matching constant and returns; a null or unlisted object writes
	 * nothing.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (o == PartyTypeCodeEnum.OriginatingPOI) {
			writer.setValue("OPOI");
			return;
		}

		if (o == PartyTypeCodeEnum.Acceptor) {
			writer.setValue("ACCP");
			return;
		}

		if (o == PartyTypeCodeEnum.Merchant) {
			writer.setValue("MERC");
			return;
		}

		if (o == PartyTypeCodeEnum.Acquirer) {
			writer.setValue("ACQR");
			return;
		}

		if (o == PartyTypeCodeEnum.IntermediaryAgent) {
			writer.setValue("ITAG");
			return;
		}

		if (o == PartyTypeCodeEnum.MasterTerminalManager) {
			writer.setValue("MTMG");
			return;
		}

		if (o == PartyTypeCodeEnum.TerminalManager) {
			writer.setValue("TMGT");
			return;
		}
	}

	/**
	 * Exact match against the seven codes, so "MTMG" gives MasterTerminalManager; any other text
	 * returns null.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		String value;


		value = reader.getValue();

		if (value.equals("OPOI"))
			return PartyTypeCodeEnum.OriginatingPOI;

		if (value.equals("ACCP"))
			return PartyTypeCodeEnum.Acceptor;

		if (value.equals("MERC"))
			return PartyTypeCodeEnum.Merchant;

		if (value.equals("ACQR"))
			return PartyTypeCodeEnum.Acquirer;

		if (value.equals("ITAG"))
			return PartyTypeCodeEnum.IntermediaryAgent;

		if (value.equals("MTMG"))
			return PartyTypeCodeEnum.MasterTerminalManager;

		if (value.equals("TMGT"))
			return PartyTypeCodeEnum.TerminalManager;

		return null;	
	}

}

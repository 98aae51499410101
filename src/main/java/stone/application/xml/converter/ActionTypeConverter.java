/*
 * Converts ActionTypeCodeEnum constants to four-letter codes for XML output and parses those codes
 * back into constants, as an XStream converter. canConvert limits it to that one enum, and marshal
 * and unmarshal are mirror chains over ten codes. A change to one chain needs the matching change
 * in the other, or a round trip no longer returns the same constant.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.ActionTypeCodeEnum;

public class ActionTypeConverter extends EnumConverter {

	public boolean canConvert(Class type) {
		return type == ActionTypeCodeEnum.class;
	}

	/**
	 * Each branch writes one code. The two PIN entries differ only in the last letter, PINL for
	 * PINLastTry and PINR for PINRetry, so a typo swaps their meaning.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,	MarshallingContext context) {
		if(object == ActionTypeCodeEnum.Busy) {
			writer.setValue("BUSY");
		}
		else if(object == ActionTypeCodeEnum.CaptureCard) {
			writer.setValue("CPTR");
		}
		else if(object == ActionTypeCodeEnum.DisplayMessage) {
			writer.setValue("DISP");
		}
		else if(object == ActionTypeCodeEnum.ForbidOverride) {
			writer.setValue("NOVR");
		}
		else if(object == ActionTypeCodeEnum.IdentificationRequired) {
			writer.setValue("RQID");
		}
		else if(object == ActionTypeCodeEnum.PINLastTry) {
			writer.setValue("PINL");
		}
		else if(object == ActionTypeCodeEnum.PINRetry) {
			writer.setValue("PINR");
		}
		else if(object == ActionTypeCodeEnum.PrintMessage) {
			writer.setValue("PRNT");
		}
		else if(object== ActionTypeCodeEnum.Referral) {
			writer.setValue("RFRL");
		}
		else if(object == ActionTypeCodeEnum.RequestData) {
			writer.setValue("RQDT");
		}
		
	}

	/**
	 * Compares with equals, which is case-sensitive. RQDT returns RequestData, while RQID returns
	 * IdentificationRequired.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value = reader.getValue();
		if(value.equals("BUSY")) {
			return ActionTypeCodeEnum.Busy;
		}
		else if(value.equals("CPTR")) {
			return ActionTypeCodeEnum.CaptureCard;
		}
		else if(value.equals("DISP")) {
			return ActionTypeCodeEnum.DisplayMessage;
		}
		else if(value.equals("NOVR")) {
			return ActionTypeCodeEnum.ForbidOverride;
		}
		else if(value.equals("RQID")) {
			return ActionTypeCodeEnum.IdentificationRequired;
		}
		else if(value.equals("PINL")) {
			return ActionTypeCodeEnum.PINLastTry;
		}
		else if(value.equals("PINR")) {
			return ActionTypeCodeEnum.PINRetry;
		}
		else if(value.equals("PRNT")) {
			return ActionTypeCodeEnum.PrintMessage;
		}
		else if(value.equals("RFRL")) {
			return ActionTypeCodeEnum.Referral;
		}
		else if(value.equals("RQDT")) {
			return ActionTypeCodeEnum.RequestData;
		}
		// Unlisted text returns null rather than failing.
		return null;
	}

}

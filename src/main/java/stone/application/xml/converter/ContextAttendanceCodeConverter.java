/*
 * Maps ContextAttendanceCodeEnum to the codes ATTD, SATT and UATT for XStream XML and back;
 * marshal and unmarshal use the same three pairs, so a written code reads back as its original
 * constant.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.ContextAttendanceCodeEnum;

public class ContextAttendanceCodeConverter extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		return c == ContextAttendanceCodeEnum.class;
	}

	/**
	 * A null or unmatched object passes all three tests and leaves the element text unset.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (o == ContextAttendanceCodeEnum.Attended) {
			writer.setValue("ATTD");
			return;
		}

		if (o == ContextAttendanceCodeEnum.SemiAttended) {
			writer.setValue("SATT");
			return;
		}

		if (o == ContextAttendanceCodeEnum.Unattended) {
			writer.setValue("UATT");
			return;
		}
	}

	/**
	 * Exact string comparison; text outside the three codes, including a different letter case,
	 * returns null.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value;

		value = reader.getValue();

		if (value.equals("ATTD"))
			return ContextAttendanceCodeEnum.Attended;

		if (value.equals("SATT"))
			return ContextAttendanceCodeEnum.SemiAttended;

		if (value.equals("UATT"))
			return ContextAttendanceCodeEnum.Unattended;

		return null;	
	}

}

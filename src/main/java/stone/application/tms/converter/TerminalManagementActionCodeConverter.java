/*
 * Translates TerminalManagementActionCode constants to four-letter codes on output and back on
 * input, for XStream's enum handling. canConvert limits it to that one class, and marshal and
 * unmarshal hold mirrored if-else chains over the same seven codes, so adding a constant means
 * adding a branch to both.
 */
package stone.application.tms.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.tms.enums.TerminalManagementActionCode;

public class TerminalManagementActionCodeConverter extends EnumConverter {

	public boolean canConvert(Class type) {
		return type == TerminalManagementActionCode.class;
	}

	/**
	 * Writes nothing for a constant that is not in the chain. For example, Restart becomes RSTR.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,	MarshallingContext context) {

		if(object == TerminalManagementActionCode.Activate) {
			writer.setValue("ACTV");
		}
		else if(object == TerminalManagementActionCode.Deactivate) {
			writer.setValue("DCTV");
		}
		else if(object == TerminalManagementActionCode.Delete) {
			writer.setValue("DELT");
		}
		else if(object == TerminalManagementActionCode.Download) {
			writer.setValue("DWNL");
		}
		else if(object == TerminalManagementActionCode.Install) {
			writer.setValue("INST");
		}
		else if(object == TerminalManagementActionCode.Restart) {
			writer.setValue("RSTR");
		}
		else if(object == TerminalManagementActionCode.Upload) {
			writer.setValue("UPLD");
		}
	}

	/**
	 * Matching is exact and case-sensitive: RSTR maps back to Restart, and any other text reaches
	 * the null return at the end.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		
		String value = reader.getValue();
		
		if(value.equals("ACTV")) {
			return TerminalManagementActionCode.Activate;
		}
		else if(value.equals("DCTV")) {
			return TerminalManagementActionCode.Deactivate;
		}
		else if(value.equals("DELT")) {
			return TerminalManagementActionCode.Delete;
		}
		else if(value.equals("DWNL")) {
			return TerminalManagementActionCode.Download;
		}
		else if(value.equals("INST")) {
			return TerminalManagementActionCode.Install;
		}
		else if(value.equals("RSTR")) {
			return TerminalManagementActionCode.Restart;
		}
		else if(value.equals("UPLD")) {
			return TerminalManagementActionCode.Upload;
		}
		return null;
	}

}

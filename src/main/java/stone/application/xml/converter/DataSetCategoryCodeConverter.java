/*
 * Translates DataSetCategoryCodeEnum constants to four-letter XML codes and back when registered
 * with XStream. canConvert ties the converter to that single enum, marshal picks the code by
 * comparing the object against each constant in turn, and unmarshal reverses the same twelve
 * pairs. Several codes do not echo the constant name, so the table in these two methods is where
 * the mapping is defined, and a new constant must be added to both methods to round-trip.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.DataSetCategoryCodeEnum;

public class DataSetCategoryCodeConverter extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		return c == DataSetCategoryCodeEnum.class;
	}

	/**
	 * The first matching constant writes its code and returns at once; an object matching none,
	 * null included, produces no text.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (o == DataSetCategoryCodeEnum.AcquirerParameters) {
			writer.setValue("AQPR");
			return;
		}

		if (o == DataSetCategoryCodeEnum.ApplicationParameters) {
			writer.setValue("APPR");
			return;
		}

		// BatchCapture is written as TXCP, not a code built from its name; unmarshal maps TXCP
		// back to it.
		if (o == DataSetCategoryCodeEnum.BatchCapture) {
			writer.setValue("TXCP");
			return;
		}

		// CaptureResponse likewise uses a code unrelated to its name, AKCP.
		if (o == DataSetCategoryCodeEnum.CaptureResponse) {
			writer.setValue("AKCP");
			return;
		}

		if (o == DataSetCategoryCodeEnum.DelegationData) {
			writer.setValue("DLGT");
			return;
		}

		if (o == DataSetCategoryCodeEnum.ManagementPlan) {
			writer.setValue("MGTP");
			return;
		}

		if (o == DataSetCategoryCodeEnum.MerchantParameters) {
			writer.setValue("MRPR");
			return;
		}

		if (o == DataSetCategoryCodeEnum.SecurityParameters) {
			writer.setValue("SCPR");
			return;
		}

		// SoftwareModule is written as SWPK.
		if (o == DataSetCategoryCodeEnum.SoftwareModule) {
			writer.setValue("SWPK");
			return;
		}

		if (o == DataSetCategoryCodeEnum.StatusReport) {
			writer.setValue("STRP");
			return;
		}

		if (o == DataSetCategoryCodeEnum.TerminalParameters) {
			writer.setValue("TRPR");
			return;
		}

		if (o == DataSetCategoryCodeEnum.VendorParameters) {
			writer.setValue("VDPR");
			return;
		}
	}

	/**
	 * Reads the element text and tests it against the twelve codes in the same order as marshal;
	 * an unknown or differently cased code yields null rather than an exception.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value;

		value = reader.getValue();

		if (value.equals("AQPR"))
			return DataSetCategoryCodeEnum.AcquirerParameters;

		if (value.equals("APPR"))
			return DataSetCategoryCodeEnum.ApplicationParameters;

		if (value.equals("TXCP"))
			return DataSetCategoryCodeEnum.BatchCapture;

		if (value.equals("AKCP"))
			return DataSetCategoryCodeEnum.CaptureResponse;

		if (value.equals("DLGT"))
			return DataSetCategoryCodeEnum.DelegationData;

		if (value.equals("MGTP"))
			return DataSetCategoryCodeEnum.ManagementPlan;

		if (value.equals("MRPR"))
			return DataSetCategoryCodeEnum.MerchantParameters;

		if (value.equals("SCPR"))
			return DataSetCategoryCodeEnum.SecurityParameters;

		if (value.equals("SWPK"))
			return DataSetCategoryCodeEnum.SoftwareModule;

		if (value.equals("STRP"))
			return DataSetCategoryCodeEnum.StatusReport;

		if (value.equals("TRPR"))
			return DataSetCategoryCodeEnum.TerminalParameters;

		if (value.equals("VDPR"))
			return DataSetCategoryCodeEnum.VendorParameters;

		return null;	
	}

}

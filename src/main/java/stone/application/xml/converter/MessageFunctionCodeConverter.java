/*
 * Turns MessageFunctionCodeEnum constants into four-letter message function codes in XStream XML
 * and back. canConvert claims only that enum. marshal tests the object against the twenty-one
 * constants in turn and writes the code of the first match, and unmarshal runs the same twenty-one
 * codes in the same order to return the constant. Both methods must list the same pairs: a
 * constant added to only one side would either write nothing or never be read back. Most request
 * and response codes differ only in their final letter, which alone tells the two apart.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.MessageFunctionCodeEnum;

public class MessageFunctionCodeConverter extends EnumConverter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class c) {
		return c == MessageFunctionCodeEnum.class;
	}

	/**
	 * Order does not change the result, since each constant matches only one branch; a null or
	 * unlisted object writes no value.
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		// Authorisation pairs end in Q for the request and P for the response, as in AUTQ and
		// AUTP.
		if (o == MessageFunctionCodeEnum.AuthorisationRequest) {
			writer.setValue("AUTQ");
			return;
		}

		if (o == MessageFunctionCodeEnum.AuthorisationResponse) {
			writer.setValue("AUTP");
			return;
		}

		if (o == MessageFunctionCodeEnum.FinancialAuthorisationRequest) {
			writer.setValue("FAUQ");
			return;
		}

		if (o == MessageFunctionCodeEnum.FinancialAuthorisationResponse) {
			writer.setValue("FAUP");
			return;
		}

		// Advice messages end in V and their responses in K, as in CMPV and CMPK; the cancellation
		// advice pair CCAV and CCAK follows the same scheme.
		if (o == MessageFunctionCodeEnum.CompletionAdvice) {
			writer.setValue("CMPV");
			return;
		}

		if (o == MessageFunctionCodeEnum.CompletionAdviceResponse) {
			writer.setValue("CMPK");
			return;
		}

		if (o == MessageFunctionCodeEnum.FinancialCompletionAdvice) {
			writer.setValue("FCMV");
			return;
		}

		if (o == MessageFunctionCodeEnum.FinancialCompletionAdviceResponse) {
			writer.setValue("FCMK");
			return;
		}

		// Reversal codes instead end in A for the advice and R for the response.
		if (o == MessageFunctionCodeEnum.ReversalAdvice) {
			writer.setValue("RVRA");
			return;
		}

		if (o == MessageFunctionCodeEnum.ReversalAdviceResponse) {
			writer.setValue("RVRR");
			return;
		}

		if (o == MessageFunctionCodeEnum.FinancialReversalAdvice) {
			writer.setValue("FRVA");
			return;
		}

		if (o == MessageFunctionCodeEnum.FinancialReversalAdviceResponse) {
			writer.setValue("FRVR");
			return;
		}

		if (o == MessageFunctionCodeEnum.CancellationRequest) {
			writer.setValue("CCAQ");
			return;
		}

		if (o == MessageFunctionCodeEnum.CancellationResponse) {
			writer.setValue("CCAP");
			return;
		}

		if (o == MessageFunctionCodeEnum.CancellationAdvice) {
			writer.setValue("CCAV");
			return;
		}

		if (o == MessageFunctionCodeEnum.CancellationAdviceResponse) {
			writer.setValue("CCAK");
			return;
		}

		if (o == MessageFunctionCodeEnum.DiagnosticRequest) {
			writer.setValue("DGNP");
			return;
		}

		if (o == MessageFunctionCodeEnum.DiagnosticResponse) {
			writer.setValue("DGNQ");
			return;
		}

		if (o == MessageFunctionCodeEnum.ReconciliationRequest) {
			writer.setValue("RCLQ");
			return;
		}

		if (o == MessageFunctionCodeEnum.ReconciliationResponse) {
			writer.setValue("RCLP");
			return;
		}

		// AcceptorRejection has no paired response and uses RJCT.
		if (o == MessageFunctionCodeEnum.AcceptorRejection) {
			writer.setValue("RJCT");
			return;
		}
	}

	/**
	 * Reads the element text and compares it exactly; for example "FRVA" yields
	 * FinancialReversalAdvice, while "frva" or any unlisted code falls through to null.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value;

		value = reader.getValue();

		if (value.equals("AUTQ"))
			return MessageFunctionCodeEnum.AuthorisationRequest;

		if (value.equals("AUTP"))
			return MessageFunctionCodeEnum.AuthorisationResponse;

		if (value.equals("FAUQ"))
			return MessageFunctionCodeEnum.FinancialAuthorisationRequest;

		if (value.equals("FAUP"))
			return MessageFunctionCodeEnum.FinancialAuthorisationResponse;

		if (value.equals("CMPV"))
			return MessageFunctionCodeEnum.CompletionAdvice;

		if (value.equals("CMPK"))
			return MessageFunctionCodeEnum.CompletionAdviceResponse;

		if (value.equals("FCMV"))
			return MessageFunctionCodeEnum.FinancialCompletionAdvice;

		if (value.equals("FCMK"))
			return MessageFunctionCodeEnum.FinancialCompletionAdviceResponse;

		if (value.equals("RVRA"))
			return MessageFunctionCodeEnum.ReversalAdvice;

		if (value.equals("RVRR"))
			return MessageFunctionCodeEnum.ReversalAdviceResponse;

		if (value.equals("FRVA"))
			return MessageFunctionCodeEnum.FinancialReversalAdvice;

		if (value.equals("FRVR"))
			return MessageFunctionCodeEnum.FinancialReversalAdviceResponse;

		if (value.equals("CCAQ"))
			return MessageFunctionCodeEnum.CancellationRequest;

		if (value.equals("CCAP"))
			return MessageFunctionCodeEnum.CancellationResponse;

		if (value.equals("CCAV"))
			return MessageFunctionCodeEnum.CancellationAdvice;

		if (value.equals("CCAK"))
			return MessageFunctionCodeEnum.CancellationAdviceResponse;

		if (value.equals("DGNP"))
			return MessageFunctionCodeEnum.DiagnosticRequest;

		if (value.equals("DGNQ"))
			return MessageFunctionCodeEnum.DiagnosticResponse;

		if (value.equals("RCLQ"))
			return MessageFunctionCodeEnum.ReconciliationRequest;

		if (value.equals("RCLP"))
			return MessageFunctionCodeEnum.ReconciliationResponse;

		if (value.equals("RJCT"))
			return MessageFunctionCodeEnum.AcceptorRejection;

		return null;	
	}

}

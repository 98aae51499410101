/*
 * Turns AuthenticationMethodCodeEnum constants into four-letter XML codes and back, as an XStream
 * converter. canConvert limits it to that enum. marshal walks a chain of twelve reference
 * comparisons, and unmarshal walks the matching chain of string comparisons. The pairs must stay
 * identical in both methods, because nothing else ties a code to its constant.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.AuthenticationMethodCodeEnum;

public class AuthenticationMethodCodeConvert extends EnumConverter {

	public boolean canConvert(Class type) {
		return type == AuthenticationMethodCodeEnum.class;
	}

	/**
	 * Only the matching branch writes. For example, OfflinePIN writes FPIN and OnLinePIN writes
	 * NPIN, and a constant with no branch writes nothing.
	 */
	public void marshal(Object object, HierarchicalStreamWriter writer,	MarshallingContext context) {
		if(object == AuthenticationMethodCodeEnum.Bypass) {
			writer.setValue("BYPS");
		}
		else if(object == AuthenticationMethodCodeEnum.ManualVerification) {
			writer.setValue("MANU");
		}
		else if(object == AuthenticationMethodCodeEnum.MerchantAuthentication) {
			writer.setValue("MERC");
		}
		else if(object == AuthenticationMethodCodeEnum.OfflinePIN) {
			writer.setValue("FPIN");
		}
		else if(object == AuthenticationMethodCodeEnum.OnLinePIN) {
			writer.setValue("NPIN");
		}
		else if(object == AuthenticationMethodCodeEnum.PaperSignature) {
			writer.setValue("PPSG");
		}
		else if(object == AuthenticationMethodCodeEnum.Password) {
			writer.setValue("PSWD");
		}
		else if(object  == AuthenticationMethodCodeEnum.SecureCertificate) {
			writer.setValue("SCRT");
		}
		else if(object  == AuthenticationMethodCodeEnum.SecuredChannel) {
			writer.setValue("SCNL");
		}
		else if(object == AuthenticationMethodCodeEnum.SecureNoCertificate) {
			writer.setValue("SNCT");
		}
		else if(object == AuthenticationMethodCodeEnum.SignatureCapture) {
			writer.setValue("CPSG");
		}
		else if(object  == AuthenticationMethodCodeEnum.UnknownMethod) {
			writer.setValue("UKNW");
		}
		
	}

	/**
	 * Looks up the text case-sensitively. CPSG returns SignatureCapture, and PPSG returns
	 * PaperSignature.
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String value = reader.getValue();
		if(value.equals("BYPS")) {
			return AuthenticationMethodCodeEnum.Bypass;
		}
		else if(value.equals("MANU")) {
			return AuthenticationMethodCodeEnum.ManualVerification;
		}
		else if(value.equals("MERC")) {
			return AuthenticationMethodCodeEnum.MerchantAuthentication;
		}
		else if(value.equals("FPIN")) {
			return AuthenticationMethodCodeEnum.OfflinePIN;
		}
		else if(value.equals("NPIN")) {
			return AuthenticationMethodCodeEnum.OnLinePIN;
		}
		else if(value.equals("PPSG")) {
			return AuthenticationMethodCodeEnum.PaperSignature;
		}
		else if(value.equals("PSWD")) {
			return AuthenticationMethodCodeEnum.Password;
		}
		else if(value.equals("SCRT")) {
			return AuthenticationMethodCodeEnum.SecureCertificate;
		}
		else if(value.equals("SCNL")) {
			return AuthenticationMethodCodeEnum.SecuredChannel;
		}
		else if(value.equals("SNCT")) {
			return AuthenticationMethodCodeEnum.SecureNoCertificate;
		}
		else if(value.equals("CPSG")) {
			return AuthenticationMethodCodeEnum.SignatureCapture;
		}
		else if(value.equals("UKNW")) {
			return AuthenticationMethodCodeEnum.UnknownMethod;
		}
		// Null for any unlisted code.
		return null;
	}

}

/*
 * Ways a cardholder or merchant is authenticated, from PIN and signature to bypass.
 */
package stone.application.xml.enums;

public enum AuthenticationMethodCodeEnum {
    Bypass, ManualVerification, MerchantAuthentication, OfflinePIN, OnLinePIN, PaperSignature, Password, SecureCertificate, SecuredChannel, SecureNoCertificate, SignatureCapture, UnknownMethod
}

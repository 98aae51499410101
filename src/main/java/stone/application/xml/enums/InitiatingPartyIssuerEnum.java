/*
 * Parties that can issue an initiating party's identifier.
 */
package stone.application.xml.enums;

public enum InitiatingPartyIssuerEnum {
    OriginatingPOI, Merchant, Acceptor, IntermediaryAgent, Acquirer, CardIssuer, DelegateIssuer
}

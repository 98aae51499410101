/*
 * Kinds of party that can start an exchange; same constants as InitiatingPartyIssuerEnum.
 */
package stone.application.xml.enums;

public enum InitiatingPartyTypeEnum {
    OriginatingPOI, Merchant, Acceptor, IntermediaryAgent, Acquirer, CardIssuer, DelegateIssuer
}

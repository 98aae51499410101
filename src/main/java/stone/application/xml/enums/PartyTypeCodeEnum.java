/*
 * Kinds of party in a message, from the terminal to terminal managers.
 */
package stone.application.xml.enums;

public enum PartyTypeCodeEnum {
    OriginatingPOI, Acceptor, Merchant, Acquirer, IntermediaryAgent, MasterTerminalManager, TerminalManager
}

/*
 * Forms a message payload can take, from plain to enveloped data.
 */
package stone.application.xml.enums;

public enum ContentTypeEnum {
    PlainData, SignedData, EnvelopedData, DigestedData, EncryptedData, AuthenticatedData
}

/*
 * Stand-in for the card terminal kernel's transaction start data (a device; see sunmi.paylib.SunmiPayKernel).
 */
package com.sunmi.pay.hardware.aidlv2.bean;

public class EMVTransDataV2 {
    public String amount;
    public int flowType;
    public int cardType;
}

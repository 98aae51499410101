/*
 * Stand-in for the card terminal kernel's terminal parameters (a device; see sunmi.paylib.SunmiPayKernel).
 */
package com.sunmi.pay.hardware.aidlv2.bean;

public class EmvTermParamV2 {
    public boolean isSupportExceptFile;
    public boolean useTermAIPFlg;
    public boolean forceOnline;
    public String terminalType;
    public String capability;
    public String addCapability;
    public String countryCode;
}

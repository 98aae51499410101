/*
 * Stand-in for the card terminal kernel's AID record (a device; see sunmi.paylib.SunmiPayKernel).
 */
package com.sunmi.pay.hardware.aidlv2.bean;

public class AidV2 {
    public byte[] aid;
    public byte paramType;
    public byte selFlag;
    public byte[] TACDenial;
    public byte[] TACOnline;
    public byte[] TACDefault;
    public byte[] merchCateCode;
    public byte[] merchId;
    public byte[] merchName;
    public byte maxTargetPer;
    public byte targetPer;
    public byte[] threshold;
    public byte[] floorLimit;
    public byte[] tDOL;
    public byte[] dDOL;
}

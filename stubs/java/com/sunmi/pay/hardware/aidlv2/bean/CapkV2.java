/*
 * Stand-in for the card terminal kernel's CA public key record (a device; see sunmi.paylib.SunmiPayKernel).
 */
package com.sunmi.pay.hardware.aidlv2.bean;

public class CapkV2 {
    public byte[] rid = new byte[5];
    public byte index;
    public byte[] modul;
    public byte[] exponent;
    public byte[] checkSum = new byte[20];
}

/*
 * Stand-in for the card terminal kernel's constants (a device; see sunmi.paylib.SunmiPayKernel).
 */
package com.sunmi.pay.hardware.aidl;

public class AidlConstants {
    public enum CardType {
        MAGNETIC(1), IC(2), NFC(4);

        private final int value;

        CardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

package br.com.talrezo.sunmi.ppcomp.hemv;

/** The last error the EMV kernel reported, with what it said about it. */
public class HEMVRetCode {
    private static int lastErrorCode;
    private static Object lastErrorInfo;

    public static void setLastErrorCode(int code, Object info) {
        lastErrorCode = code;
        lastErrorInfo = info;
        if (code != 0) HEMVLog.show("<error %d: %s />", code, info);
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }
}

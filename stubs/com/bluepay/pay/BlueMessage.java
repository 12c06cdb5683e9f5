// Stand-in for the BluePay SDK's payment answer (com.bluepay.pay), which can't be had here.
package com.bluepay.pay;

public class BlueMessage {
    private final int mCode;
    private final String mDesc;

    public BlueMessage(int code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "BlueMessage(" + mCode + ", " + mDesc + ")";
    }
}

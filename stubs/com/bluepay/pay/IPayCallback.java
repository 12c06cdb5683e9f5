// Stand-in for the BluePay SDK's payment callback (com.bluepay.pay), which can't be had here.
package com.bluepay.pay;

public abstract class IPayCallback {
    public abstract void onFinished(BlueMessage blueMessage);

    public abstract String onPrepared();
}

// Stand-in for the BluePay SDK's init callback (com.bluepay.interfaceClass), which can't be had
// here.
package com.bluepay.interfaceClass;

public interface BlueInitCallback {
    void initComplete(String result, String message);
}

// Stand-in for Tapjoy's connect listener (com.tapjoy), which can't be had here.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}

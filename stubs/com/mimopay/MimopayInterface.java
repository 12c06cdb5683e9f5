// Stand-in for the Mimopay SDK's answer interface (com.mimopay), which can't be had here.
package com.mimopay;

import java.util.ArrayList;

public interface MimopayInterface {
    void onReturn(String info, ArrayList<String> params);
}

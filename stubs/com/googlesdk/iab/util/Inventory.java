// Stand-in for the Google Play billing helper's inventory (com.googlesdk.iab.util), which can't
// be had here: the purchases owned at the store, by order id.
package com.googlesdk.iab.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
}

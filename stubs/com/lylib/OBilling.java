// Stand-in for the OBilling billing SDK, which is not rebuilt here: it logs what it is asked.
package com.lylib;

import android.app.Activity;
import android.util.Log;

public class OBilling {

    public static void init(Activity activity) {
        Log.i("billing", "OBilling init");
    }

    public static void startBilling(Activity activity) {
        Log.i("billing", "OBilling startBilling");
    }
}

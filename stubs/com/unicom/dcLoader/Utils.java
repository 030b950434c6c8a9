// Stand-in for China Unicom's billing SDK, which is not rebuilt here: it logs what it is asked
// and answers unpaid.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

    public interface PayCallback {
        void onPayResult(String code, boolean paid);
    }

    private static final Utils INSTANCE = new Utils();

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void pay(Context context, String payAlias, PayCallback callback) {
        Log.i("billing", "Utils pay " + payAlias);
        callback.onPayResult(payAlias, false);
    }
}

// Stand-in for China Telecom's billing SDK, which is not rebuilt here: it logs what it is asked
// and answers unpaid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;
import java.util.Map;

public class EgamePay {

    public interface PayCallback {
        void onPayResult(String code, boolean paid);
    }

    public static void init(Activity activity) {
        Log.i("billing", "EgamePay init");
    }

    public static void pay(Activity activity, Map<String, String> params, PayCallback callback) {
        Log.i("billing", "EgamePay pay " + params.get("toolsAlias"));
        callback.onPayResult(params.get("toolsAlias"), false);
    }
}

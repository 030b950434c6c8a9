// Stand-in for China Mobile's billing SDK, which is not rebuilt here: it logs what it is asked
// and answers unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface {

    public interface PayCallback {
        void onPayResult(String code, boolean paid);
    }

    public static void initializeApp(Activity activity) {
        Log.i("billing", "GameInterface initializeApp");
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, PayCallback callback) {
        Log.i("billing", "GameInterface doBilling " + billingIndex);
        callback.onPayResult(billingIndex, false);
    }
}

// Stand-in for the UnitedPay billing aggregator, which is not rebuilt here. Its server's switches
// and IP lookup answer from system properties: "unitedpay.tags" names the enabled tags, comma
// separated (none by default), and "unitedpay.region" the region that holds the device's IP.
package com.torvomex.payment;

import android.content.Context;
import android.telephony.TelephonyManager;
import com.kim.unitedSdk.UnitedPayListener;
import java.util.Arrays;

public class UnitedPay {

    private static UnitedPay instance;

    public static void create(Context context, String marketingId) {
        instance = new UnitedPay();
    }

    public static UnitedPay getInstance() {
        return instance;
    }

    public void setUnitedListener(UnitedPayListener listener) {
    }

    public static void setAnalyzable(boolean analyzable) {
    }

    /** The SIM's carrier: 1 China Mobile, 2 China Telecom, 3 China Unicom, 0 unknown. */
    public static int getProviderCode(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        switch (operator == null ? "" : operator) {
            case "46000": case "46002": case "46007": return 1;
            case "46003": case "46005": case "46011": return 2;
            case "46001": case "46006": case "46009": return 3;
            default: return 0;
        }
    }

    public boolean serviceTagEnabled(String tag) {
        return Arrays.asList(System.getProperty("unitedpay.tags", "").split(",")).contains(tag);
    }

    /** 1 when the device's IP lies in the region, else 0. */
    public static int ipBelongsTo(Context context, String region) {
        return region.equals(System.getProperty("unitedpay.region")) ? 1 : 0;
    }
}

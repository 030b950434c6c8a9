/*
 * One onPayResult answers all three carrier SDKs, since their callbacks share its signature. The
 * code argument is never read: a paid result posts "SUC" to the activity's handler through
 * CallProcessor.post, and an unpaid one does nothing.
 */
package com.kim.unitedSdk;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.torvomex.fireworks.CallProcessor;
import com.torvomex.fireworks.Startup;
import com.unicom.dcLoader.Utils;

/** Hears each carrier SDK's billing result: a paid one has the bought item delivered. */
public class UnitedPayListener implements GameInterface.PayCallback, EgamePay.PayCallback, Utils.PayCallback {

    private final Startup activity;

    public UnitedPayListener(Startup activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(String code, boolean paid) {
        if (paid) {
            CallProcessor.post(activity.myHandler, "SUC");
        }
    }
}

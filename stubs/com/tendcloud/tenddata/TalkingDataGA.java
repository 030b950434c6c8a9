// Stand-in for the TalkingDataGA analytics SDK, which is not rebuilt here: it logs what it hears.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

    public static int sPlatformType;

    public static void init(Context context, String appId, String channelId) {
        Log.i("TalkingDataGA", "init " + appId + " " + channelId);
    }

    public static void onResume(Activity activity) {
        Log.i("TalkingDataGA", "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i("TalkingDataGA", "onPause");
    }
}

/*
 * Static fields let the native game, Startup, the billing listener and the reminder share one copy
 * of the purchase and reminder state. process either writes those fields or posts a word to
 * Startup.instance.myHandler, which acts on it later on the main thread, so Startup.instance must
 * be set before the game's first request.
 */
package com.torvomex.fireworks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Takes the native game's requests, which reach it through InterfaceForNDK.callJavaFunction, and
 * holds the state that Startup and the reminder share with the game.
 */
public class CallProcessor {

    public static final int BUY = 1, EXIT = 2, LOGIN = 3, RESOURCE = 4, DAYS = 5, SAVE = 6;

    public static int inflag;
    /** 1 China Mobile, 2 China Telecom, 3 China Unicom. */
    public static int provider;
    /** The game's function that is called when a bought item is delivered. */
    public static int m_id;
    public static int restTime;
    /** Days of the 12:00 lunch offer, in MyService's day numbers. */
    public static int day1, day2;
    public static String billingIndex;
    public static String payAlias;
    public static boolean isFristBugEffect;

    /**
     * BUY: arg is m_id and str the item's billing index and alias as "index,alias" (one code serves
     * both). DAYS: arg is day1 and str day2. EXIT, LOGIN and RESOURCE post their word, SAVE stores
     * the limited-time purchase state.
     */
    public void process(int request, int arg, String str) {
        switch (request) {
            case BUY:
                m_id = arg;
                // A lone "001" gives "001" for both, since the first and last pieces are then the
                // same piece.
                String[] codes = str.split(",");
                billingIndex = codes[0];
                payAlias = codes[codes.length - 1];
                // provider must be 1 to 3, or the index falls outside the array and this throws; a
                // provider of 2 posts "CTCC".
                post(Startup.instance.myHandler, new String[] {"CMCC", "CTCC", "CUCC"}[provider - 1]);
                break;
            case EXIT:
                post(Startup.instance.myHandler, "exit");
                break;
            case LOGIN:
                post(Startup.instance.myHandler, "login");
                break;
            case RESOURCE:
                post(Startup.instance.myHandler, "resoure");
                break;
            case DAYS:
                day1 = arg;
                // A str that is not a number throws here after day1 is already stored, so day2
                // keeps its old value.
                day2 = Integer.parseInt(str);
                break;
            case SAVE:
                Startup.instance.savebuyTime();
                break;
        }
    }

    /** Hands the word to the handler under "str", as Startup.myHandler reads it. */
    public static void post(Handler handler, String str) {
        // sendMessage only queues the message, so the handler acts on it later on its own thread.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("str", str);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}

/*
 * process runs on whichever thread the game calls from, and callJavaFunction throws if it comes
 * before init, because processor starts out null.
 */
package com.torvomex.ndk;

import com.torvomex.fireworks.CallProcessor;

/**
 * The bridge to the native game in libfireworks: callCppFunction calls into the game, and the
 * game calls callJavaFunction, which hands each request to the CallProcessor given to init.
 */
public class InterfaceForNDK {

    private static CallProcessor processor;

    public static void init(CallProcessor callProcessor) {
        processor = callProcessor;
    }

    /** Called by the native game. */
    public static void callJavaFunction(int request, int arg, String str) {
        processor.process(request, arg, str);
    }

    public static native void callCppFunction(int id, int arg, String str);
}

/*
 * The constructor ignores its Context, and the class keeps no state.
 */
package com.torvomex.fireworks;

import android.content.Context;

/** Made by Startup with its Context; nothing more of it is used. */
public class saveDatabyFile {

    public saveDatabyFile(Context context) {
    }
}

// Stand-in for the game SDK's log helper (the real SDK can't be had): logs through android.util.Log while debug is on.
package com.shunbang.dysdk.common.utils;

import android.util.Log;

public class LogHelper {
    public static boolean debug;

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}

package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics and update SDK, which no registry serves:
 * the members that the app calls, doing nothing. Analytics are not rebuilt.
 */
public class MobclickAgent {

    public static void onError(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void update(Context context) {
    }
}

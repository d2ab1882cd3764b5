/*
 * Stand-in for the JPush push service's client, which can't be had here: only the members this
 * app calls and the intent actions and extras its receiver reads. No server stands behind it, so
 * it delivers nothing by itself; a test or a run sends those intents as the service would.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Starts the push service for the app: there is none to start here. */
    public static void init(Context context) {
    }

    /** The service counts the app's screens in front for its statistics: nothing to count here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

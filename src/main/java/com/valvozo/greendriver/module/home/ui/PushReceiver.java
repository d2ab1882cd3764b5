/*
 * Handles two push broadcasts by action: the registration ID is written to the "config"
 * preferences, and a custom message is re-sent as HomeActivity's own broadcast with its text and
 * extras copied over.
 */
package com.valvozo.greendriver.module.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送服务的广播：保存注册 ID（登录时作为 pushKey 上传）；首页在前台时把自定义消息转给首页。
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && HomeActivity.isForeground) {
            Intent msgIntent = new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(HomeActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra(HomeActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(msgIntent);
        }
    }
}

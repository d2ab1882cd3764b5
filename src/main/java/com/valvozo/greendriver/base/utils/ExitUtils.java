/*
 * Implements press-back-twice-to-exit. The first press shows a hint and stamps the time; a second
 * press within the interval finishes the activity and calls exit on the application object.
 */
package com.valvozo.greendriver.base.utils;

import android.app.Activity;
import android.widget.Toast;

import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;

public class ExitUtils {
    /**
	 * 退出应用程序的间隔时间,如果在间隔时间内(此处为2秒钟)连续按两次返回键,就退出应用程序
	 */
	private static final int exitIntervalTime = 2000;// 2000毫秒
	/**
	 * 上次点击返回键的时间
	 */
	private static long exitLastTime = 0;
	
	/**
	 * 退出应用程序对话框
	 */
	public static void exitDialog(final Activity currentActivity){
		synchronized (currentActivity) {
			long currentTime = System.currentTimeMillis();
			// exitLastTime starts at 0, so the first press always shows the hint. A press at 11500
			// ms after one at 10000 ms gives 1500, which is within 2000, so the app exits.
			if (currentTime - exitLastTime > exitIntervalTime) {
				/**
				 * 弹出请按两次返回键退出应用程序的提示,并记录本次点击时间
				 */
				Toast.makeText(currentActivity,R.string.app_exit, Toast.LENGTH_SHORT).show();
				exitLastTime = System.currentTimeMillis();
			} else {
				currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						/**
						 * 结束当前Activity,并退出整个应用程序
						 */
						currentActivity.finish();
						GreenDriverApplication.getInstance().exit();
					}
				});
			}
		}
	}

	
}

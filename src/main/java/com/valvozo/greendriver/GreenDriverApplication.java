/*
 * Holds the app-wide state that screens reach through getInstance: the network flag, the logged-in
 * driver, the server's system config and the list of open activities. onCreate records the
 * instance, checks the network, starts JPush, then tracks every activity through lifecycle
 * callbacks so that exit can finish them. The driver is cached in memory and mirrored as JSON in
 * the "config" preferences, while the config lives in memory only.
 */
package com.valvozo.greendriver;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.valvozo.greendriver.base.utils.NetUtils;
import com.valvozo.greendriver.module.user.vo.SysconfigVo;
import com.valvozo.greendriver.module.user.vo.UserInfoVo;

import java.util.ArrayList;
import java.util.List;

public class GreenDriverApplication extends Application {
	private static GreenDriverApplication instance;

	/**
	 * Set by NetUtils.initNetworkConnected from the active network; while it is false
	 * NetUtils.fail shows the plain network error text.
	 */
	public boolean isNetOk;
	private UserInfoVo userInfo;
	private SysconfigVo sysConfig;
	/** The app's activities that are still open, for exit(). */
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Null until onCreate has run.
	 */
	public static GreenDriverApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		NetUtils.initNetworkConnected();
		JPushInterface.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * The logged-in driver, kept as JSON in the "config" preferences so that a restart finds it;
	 * null when nobody is logged in.
	 */
	public UserInfoVo getUserInfo() {
		// A null result is not cached, so while nobody is logged in every call reads the
		// preferences again.
		if (userInfo == null) {
			String json = getSharedPreferences("config", MODE_PRIVATE).getString("userInfo", null);
			userInfo = json == null ? null : JSON.parseObject(json, UserInfoVo.class);
		}
		return userInfo;
	}

	/** null signs the driver out. */
	public void setUserInfo(UserInfoVo userInfo) {
		this.userInfo = userInfo;
		SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
		if (userInfo == null) {
			editor.remove("userInfo");
		} else {
			editor.putString("userInfo", JSON.toJSONString(userInfo));
		}
		// commit writes synchronously, so the stored driver is on disk before the call returns.
		editor.commit();
	}

	public SysconfigVo getSysConfig() {
		return sysConfig;
	}

	/**
	 * Saved nowhere: after a restart it is null until set again.
	 */
	public void setSysConfig(SysconfigVo sysConfig) {
		this.sysConfig = sysConfig;
	}

	/** Finishes every activity of the app that is still open. */
	public void exit() {
		// Loops over a copy, so activities leaving the list meanwhile cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}

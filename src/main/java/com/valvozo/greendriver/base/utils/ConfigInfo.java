/*
 * Reads the installed app's own version code and version name from the package manager. Each
 * getter does its own lookup, and when the lookup fails it prints the stack trace and returns its
 * default, 0 or the empty string.
 */
package com.valvozo.greendriver.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ConfigInfo {
	public ConfigInfo() {
		
	}

	/**
	 * WelcomeActivity compares this integer with the server's minimum and latest versions, so a
	 * failed lookup returning 0 ranks below any positive server value.
	 */
	public static int getLocalVersion(Context mContext) {
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = mContext.getApplicationContext()
					.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);

			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	
	public static String getLocalVersionName(Context mContext) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = mContext.getApplicationContext()
					.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
}

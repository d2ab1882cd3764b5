package com.valvozo.greendriver.base.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows text for duration (a Toast length) at gravity, moved by the offsets.
	 */
	public static void showToast(Activity activity, String text, int duration, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(activity, text, duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}

/*
 * Keeps a connectivity flag on the application object and turns the network state and failed
 * xUtils HTTP requests into long, centred toasts. checkNet and fail only read isNetOk, so they see
 * whatever was last stored there, for example by initNetworkConnected. fail maps the exception
 * code by range to a message resource and falls back to a fixed Chinese text.
 */
package com.valvozo.greendriver.base.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class NetUtils {

	/**
	 * Only warns. It returns nothing, so callers cannot branch on the result.
	 */
	public static void checkNet(Activity activity) {
		boolean netStatus = GreenDriverApplication.getInstance().isNetOk;
		if (!netStatus) {
			ToastUtil.showToast(activity,
					activity.getResources().getString(R.string.http_error), Toast.LENGTH_LONG,
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 初始化网络状态
	 */
	static public void initNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) GreenDriverApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A null active network means no connection at all. A network that exists but reports
		// isAvailable false also counts as offline.
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			GreenDriverApplication.getInstance().isNetOk = true;
		} else {
			GreenDriverApplication.getInstance().isNetOk = false;
		}
	}

	public static void fail(Activity activity, HttpException error) {
		int errorCode = error.getExceptionCode();
		String msg = "网络异常";
		// Codes under 200 are sorted by the exception's cause rather than by status.
		if (errorCode < 200) {
			// An IO cause is reported as no network only when isNetOk is false. Otherwise it is
			// reported as a failed request. A socket time-out, an IO cause too, gets the time-out text.
			if (error.getCause() instanceof IOException && !(error.getCause() instanceof SocketTimeoutException)) {
				if (!GreenDriverApplication.getInstance().isNetOk) {
					msg = activity.getResources().getString(
							R.string.http_error);
				} else {
					msg = activity.getResources().getString(
							R.string.http_error_no_request);
				}
			} else if (error.getCause() instanceof TimeoutException || error.getCause() instanceof SocketTimeoutException) {
				msg = activity.getResources().getString(
						R.string.http_error_time_out);
			}
		} else if (errorCode < 400 && errorCode > 299) {
			msg = activity.getResources().getString(R.string.http_error300);
		} else if (errorCode < 500 && errorCode > 399) {
			msg = activity.getResources().getString(R.string.http_error400);
		} else if (errorCode < 600 && errorCode > 499) {
			msg = activity.getResources().getString(R.string.http_error500);
		}
		ToastUtil.showToast(activity, msg, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
	}

}

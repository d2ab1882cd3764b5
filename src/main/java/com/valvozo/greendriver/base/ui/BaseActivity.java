package com.valvozo.greendriver.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.valvozo.greendriver.base.utils.ToastUtil;

/**
 * The base of the app's screens: the screen itself as activity, a progress dialog and toasts.
 */
public class BaseActivity extends Activity {
	protected Activity activity;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/** Harmless when no dialog shows. */
	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showToast(Activity activity, String text, int duration, int gravity, int xOffset, int yOffset) {
		ToastUtil.showToast(activity, text, duration, gravity, xOffset, yOffset);
	}
}

package com.valvozo.greendriver.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.valvozo.greendriver.base.utils.ToastUtil;

/**
 * The base of the home screen's tabs: their activity (set by each fragment), a progress dialog and
 * toasts.
 */
public class BaseFragment extends Fragment {
	protected Activity activity;
	private ProgressDialog progressDialog;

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

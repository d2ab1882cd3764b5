/*
 * Builds the shared top bar from the common_top_bar layout, and the hosting screen sets its text
 * through setTitle and its buttons through setBack and setExit. Both buttons cast the view's
 * context to Activity, so the bar must sit in an activity's layout.
 */
package com.valvozo.greendriver.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.module.user.ui.LoginActivity;

/**
 * The top bar of every screen: a title, and a back or exit button where the screen asks for one.
 */
public class CommonTopBarView extends RelativeLayout {
	private final TextView titleTv;
	private final View backBtn;
	private final View exitBtn;

	public CommonTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this bar itself, so the find calls below look inside it.
		LayoutInflater.from(context).inflate(R.layout.common_top_bar, this);
		setBackgroundResource(R.color.common_top_bar_bg);
		titleTv = (TextView) findViewById(R.id.top_bar_title_tv);
		backBtn = findViewById(R.id.top_bar_back_btn);
		exitBtn = findViewById(R.id.top_bar_exit_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
		// Signs the driver out: the stored user is cleared and the login screen opens.
		exitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) getContext();
				// Setting null also removes the stored JSON, so a restart finds nobody logged in
				// either.
				GreenDriverApplication.getInstance().setUserInfo(null);
				activity.startActivity(new Intent(activity, LoginActivity.class));
				activity.finish();
			}
		});
	}

	public void setTitle(int resId) {
		titleTv.setText(resId);
	}

	public void setTitle(String title) {
		titleTv.setText(title);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no room in the bar.
	 */
	public void setBack(boolean show) {
		backBtn.setVisibility(show ? VISIBLE : GONE);
	}

	public void setExit(boolean show) {
		exitBtn.setVisibility(show ? VISIBLE : GONE);
	}
}

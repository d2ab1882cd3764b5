/*
 * Drives the screen a driver sees while running a scheduled line, identified by the static
 * linetimeId. onCreate reads the driver id and system config from the application, starts AMap
 * location updates and loads the line detail. When that detail arrives, the code either reports
 * departure or restores the stop index saved earlier. A background thread uploads the latest
 * coordinates, which the location callback writes, on a fixed interval while two flags stay true.
 * A delayed handler check turns off location and uploading if no fix arrives within the timeout.
 */
package com.valvozo.greendriver.module.classes.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvozo.greendriver.GreenDriverApplication;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.BaseActivity;
import com.valvozo.greendriver.base.ui.CommonTopBarView;
import com.valvozo.greendriver.base.utils.NetUtils;
import com.valvozo.greendriver.base.utils.ToastUtil;
import com.valvozo.greendriver.module.classes.adapter.SitePagerAdapter;
import com.valvozo.greendriver.module.classes.vo.ClassesDetailVo;
import com.valvozo.greendriver.module.classes.vo.LinetimeSiteVo;
import com.valvozo.greendriver.module.user.vo.ResponseVo;
import com.valvozo.greendriver.module.user.vo.SysconfigVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so that the activity itself can be posted to the handler as the location
 * timeout check.
 */
public class DrawOutActivity extends BaseActivity implements AMapLocationListener, Runnable {
	@ViewInject(R.id.common_top_bar_view)
	private CommonTopBarView commonTopBarView;

	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;

	private SitePagerAdapter adapter;

	/**
	 * Static and placed in every request URL, so it must be set before this activity is created.
	 */
	public static Long linetimeId;
	/**
	 * Volatile because the location callback writes it and the upload thread reads it; it stays
	 * null until the first fix, and the upload loop skips sending until then.
	 */
	public volatile Double latitude; // 纬度
	public volatile Double longitude;// 经度
	public Long driverId;
	public SysconfigVo sysConfig;
	ClassesDetailVo classesDetail;

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Cleared by the timeout check; this ends the upload loop and stops onResume from restarting
	 * location.
	 */
	public boolean isGetCurPos = true;
	/**
	 * Cleared in onDestroy to end the upload loop; the thread may still sleep up to one interval
	 * before it sees the change.
	 */
	public boolean isSendDriverToSite = true;

	List<LinetimeSiteVo> list;
	private SharedPreferences sp;

	@OnClick(R.id.btn_draw_out_exception)
	public void ExceptionBtnClick(View view) {
		// Without a config there is no exception number to dial, so the user only gets a toast.
		if (sysConfig == null) {
			ToastUtil.showToast(activity, "未获取到异常电话,请稍后再试", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_CALL,

		Uri.parse("tel:" + sysConfig.getExceptionTel()));

		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_drawout);
		// Must follow setContentView so that the injected views and the click handler bind to the
		// inflated layout.
		ViewUtils.inject(this);
		GreenDriverApplication app = (GreenDriverApplication) getApplication();
		driverId =  app.getUserInfo().getId();
		sysConfig = app.getSysConfig();
		initLocation();
		init();
	}

	private void init() {
		commonTopBarView.setTitle("行驶中");

		commonTopBarView.setBack(true);
		adapter = new SitePagerAdapter(activity);
		getData();
		// The thread is started once and is never joined; it stops only through the two flags.
		new Thread(new ThreadDriverToSite()).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isSendDriverToSite = false;
		// Drops the pending timeout check so that run() cannot act after the screen is gone.
		handler.removeCallbacks(this);
	}

	/**
	 * 获取班线下的地点列表
	 */
	private void getData() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Starts as an empty list, so a failed result still gives the adapter a list to show.
		list = new ArrayList<LinetimeSiteVo>();

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET,

		"http://203.0.113.1/greenbus-webapp/openapi/app!driverLinetimeDetail.excsec" + "?linetimeId=" +

		linetimeId + "&driverId=" + driverId, null,

		new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showProgressDialog("加载中……");
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();

				ResponseVo<ClassesDetailVo> result = JSON.parseObject(

				responseInfo.result,

				new TypeReference<ResponseVo<ClassesDetailVo>>() {
				});

				int curSite = 0;// 当前站点
				if (result.isSuccess()) {
					classesDetail = result.getData();
					list = classesDetail.getSiteStr();
					// Status 0 triggers driverGo; any other status resumes from the stop index
					// that SendDriverToSite stored under the same runDate-plus-linetimeId key,
					// defaulting to 0.
					if (classesDetail.getStatus() == 0) {
						driverGo();
					} else {
						sp = getSharedPreferences("DriverSite",
								Context.MODE_PRIVATE);
						curSite = sp.getInt(classesDetail.getRunDate()
								+ linetimeId, 0);
					}
				} else {
					showToast(activity, result.getMessage(),
							Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
				}

				// 进行适配

				adapter.setViews(list, curSite);

				adapter.notifyDataSetChanged();

				viewPager.setAdapter(adapter);
				// The pager shows the page after the saved stop, for example saved stop 2 of 5
				// opens page 3; a zero or out-of-range index keeps the first page.
				if (curSite != 0 && curSite < list.size()) {
					viewPager.setCurrentItem(curSite + 1);
				}
			}

			/**
			 * 请求失败回调方法
			 */
			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				NetUtils.fail(activity, error);
			}
		});
	}

	/**
	 * 司机出发操作
	 */
	private void driverGo() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET,
		"http://203.0.113.1/greenbus-webapp/openapi/app!driverGo.excsec" + "?linetimeId=" + linetimeId + "&driverId=" + driverId + "&runDate="
				+ classesDetail.getRunDate(), null, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showProgressDialog("加载中……");
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				ResponseVo<String> result = JSON.parseObject(responseInfo.result,
						new TypeReference<ResponseVo<String>>() {
						});
				// If the departure report is refused, the message is shown and the screen closes,
				// because the run cannot proceed.
				if (!result.isSuccess()) {
					showToast(activity, result.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
					activity.finish();
				}
			}

			/**
			 * 请求失败回调方法
			 */
			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				NetUtils.fail(activity, error);
			}
		});
	}

	/**
	 * 司机结束
	 */
	public void driverEnd() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, "http://203.0.113.1/greenbus-webapp/openapi/app!driverEnd.excsec"
				+ "?linetimeId=" + linetimeId + "&driverId=" + driverId + "&runDate="
				+ classesDetail.getRunDate(), null, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showProgressDialog("加载中……");
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				ResponseVo<String> result = JSON.parseObject(responseInfo.result, new TypeReference<ResponseVo<String>>() {
				});

				// The screen closes only when the server accepts the end of the run; otherwise the
				// driver stays here and sees the message.
				if (result.isSuccess()) {
					activity.finish();
				} else {
					showToast(activity, result.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
				}
			}

			/**
			 * 请求失败回调方法
			 */
			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				NetUtils.fail(activity, error);
			}
		});
	}

	/**
	 * 设置班线ID、纬度和经度
	 */
	public void SetLineTimePosition() {

		// Runs without a progress dialog because the upload thread calls it every interval; it
		// sends whatever latitude and longitude were last stored.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);

		http.send(HttpMethod.GET, "http://203.0.113.1/greenbus-webapp/openapi/app!setLineTimePosition.excsec" + "?linetimeId=" + linetimeId
				+ "&longitude=" + longitude + "&latitude=" + latitude, null, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResponseVo<String> result = JSON.parseObject(responseInfo.result,
						new TypeReference<ResponseVo<String>>() {
						});
				if (!result.isSuccess()) {
					showToast(activity, result.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
				}
			}

			/**
			 * 请求失败回调方法
			 */
			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				NetUtils.fail(activity, error);
			}
		});

	}

	/**
	 * 发送司机到站
	 *
	 * @param curItem
	 *            当前点击的item
	 */
	public void SendDriverToSite(final int curItem) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// The stop name is URI-encoded so that non-ASCII names stay intact in the query string;
		// curItem must be a valid index into list.
		http.send(HttpMethod.GET,
				"http://203.0.113.1/greenbus-webapp/openapi/app!driverToSite.excsec" + "?linetimeId=" + linetimeId + "&siteId="
						+ list.get(curItem).getId() + "&siteName=" + Uri.encode(list.get(curItem).getName()), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgressDialog("加载中……");
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						ResponseVo<String> result = JSON.parseObject(responseInfo.result,
								new TypeReference<ResponseVo<String>>() {
						});
						if (result.isSuccess()) {
							// On success the index is persisted so that getData can reopen at this
							// stop after a restart, and then the adapter marks the stop.
							sp = getSharedPreferences("DriverSite",
									Context.MODE_PRIVATE);
							Editor editor = sp.edit();
							editor.putInt(classesDetail.getRunDate()
									+ linetimeId, curItem);
							editor.commit();
							adapter.ChangePagerState(curItem);
						} else {
							showToast(activity, "" + result.getMessage(),
									Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
						}
					}

					/**
					 * 请求失败回调方法
					 */
					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						NetUtils.fail(activity, error);
					}
				});
	}

	/**
	 * Stays null until the first fix; run() uses this to tell whether the timeout passed without
	 * any location.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	/**
	 * time is the location interval in seconds and the fallback upload interval; timeOut is the
	 * number of seconds before the check in run().
	 */
	int time = 5;
	int timeOut = 12;

	/**
	 * 初始化定位
	 *
	 */
	private void initLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者
		aMapLocManager.requestLocationData("lbs", time * 1000, 1000, this);

		// Posts this activity to run after 12000 ms as the no-fix check.
		handler.postDelayed(this, timeOut * 1000);// 超时未定位上
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Location stops whenever the screen is paused; onResume restarts it only while
		// isGetCurPos is still true.
		stopLocation();// 停止定位

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (aMapLocManager == null && isGetCurPos) {
			initLocation();// 暂停时停止的定位重新开始
		}
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		// Nulling the manager marks location as stopped, which onResume tests before restarting
		// it.
		aMapLocManager = null;
	}

	/**
	 * The platform listener callbacks do nothing; fixes are handled only by the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Null fixes are ignored, so earlier coordinates stay in place for the upload thread.
		if (null != aMapLocation) {
			this.aMapLocation = aMapLocation;
			latitude = aMapLocation.getLatitude();
			longitude = aMapLocation.getLongitude();
		}
	}

	@Override
	public void run() {
		// Acts only if no fix ever arrived; once one has, the check does nothing even if later
		// updates stop.
		if (aMapLocation == null) {

			// 做一些定位超时处理
			ToastUtil.showToast(activity, timeOut + "秒内还没有定位成功，停止定位,请稍后再试！",
			 Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);

			isGetCurPos = false;// 停止上传位置

			stopLocation();// 停止定位
		}
	}

	/**
	 * Uploads the current position, not stop arrivals, on a loop. Each pass sends the position if
	 * a fix exists and then sleeps. Exceptions, including interrupts during the sleep, are printed
	 * and the loop continues.
	 */
	class ThreadDriverToSite implements Runnable {
		public void run() {
			while (isSendDriverToSite && isGetCurPos) {
				try {
					if (latitude != null) {
						SetLineTimePosition();
					}
					// The sleep uses the configured upload interval in seconds when a config
					// exists, for example 10 gives 10000 ms; otherwise it uses time, giving 5000
					// ms.
					Thread.sleep((sysConfig != null ? sysConfig.getUpInterval() : time) * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}

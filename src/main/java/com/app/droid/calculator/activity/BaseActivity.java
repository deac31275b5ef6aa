/*
 * Base for the app's activities. On create it reports to AnalyticsAgent and makes the status bar
 * translucent. On setContentView it binds views and sizes the view_tzl placeholder to the status
 * bar height. A static list tracks live instances from onCreate to onDestroy, and the lifecycle
 * callbacks forward to AnalyticsAgent.
 */
package com.app.droid.calculator.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.client.AnalyticsAgent;
import com.app.droid.calculator.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

	/**
	 * Holds a reference to each activity until its onDestroy removes the entry.
	 */
	private static List<BaseActivity> activities = new ArrayList<>();
	@BindView(R.id.view_tzl)
	View view_tzl;
	/**
	 * Reads the top of the visible window frame, which is zero before the window has been laid
	 * out. In that case the height comes from the platform's internal status_bar_height dimension
	 * via reflection. If that lookup fails, the result stays 0.
	 */
	public int getStatusBarHeight(Activity activity){
		Rect rectangle= new Rect();
		Window window= activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight= rectangle.top;
		//获取初始的状态栏高度
		if (statusBarHeight==0){
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = activity.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsAgent.onCreate(this);
		// FLAG_TRANSLUCENT_STATUS exists from KitKat on; older versions let the window extend past
		// the screen limits instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		activities.add(this);
	}

	private void updateTitleBarHeight() {
		ViewGroup.LayoutParams titleParams = view_tzl.getLayoutParams();
		titleParams.height = getStatusBarHeight(this);
		view_tzl.setLayoutParams(titleParams);
	}

	/**
	 * Subclass layouts must contain view_tzl, because binding fails when it is absent and the
	 * placeholder is resized right after binding.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

        ButterKnife.bind(this);
		updateTitleBarHeight();
	}

	/**
	 * Sets or clears only the translucent-status bit, leaving other window flags unchanged.
	 */
	private void setTranslucentStatus(boolean on) {


		Window win = getWindow();

		WindowManager.LayoutParams winParams = win.getAttributes();

		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		if (on) {

			winParams.flags |= bits;

		} else {

			winParams.flags &= ~bits;

		}

		win.setAttributes(winParams);

	}

	@Override
	protected void onResume() {
		super.onResume();
        AnalyticsAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
        AnalyticsAgent.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
        AnalyticsAgent.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
        AnalyticsAgent.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        AnalyticsAgent.onDestroy();

		activities.remove(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}

/*
 * Checks the custom text views' asset fonts, BaseActivity's status-bar view and its ButterKnife
 * binding, and the lifecycle calls it reports under the "AnalyticsAgent" tag.
 */
package com.app.droid.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Unbinder;

import com.app.droid.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private static final String FONT = "fonts/DejaVuSans.ttf";

	private static String family(Typeface typeface) {
		// Reads the font family from Robolectric's shadow; for an asset font the tests expect the
		// asset path here.
		return shadowOf(typeface).getFontDescription().getFamilyName();
	}

	@Test
	public void typefaceViewsLoadTheNamedAsset() {
		MainActivity activity = new Screen().activity;
		assertEquals(FONT, family(((TextView) activity.findViewById(R.id.edit_input)).getTypeface()));
		assertEquals(FONT, family(((TextView) activity.findViewById(R.id.result)).getTypeface()));

		CustomerTypefaceTextView input = new CustomerTypefaceTextView(activity);
		Typeface before = input.getTypeface();
		// An empty name leaves the current typeface in place, while a real asset path replaces it;
		// MyTextView behaves the same.
		input.setTypeface("");
		assertSame(before, input.getTypeface());
		input.setTypeface(FONT);
		assertEquals(FONT, family(input.getTypeface()));

		MyTextView text = new MyTextView(activity);
		before = text.getTypeface();
		text.setTypeface("");
		assertSame(before, text.getTypeface());
		text.setTypeface(FONT);
		assertEquals(FONT, family(text.getTypeface()));
	}

	@Test
	public void baseActivityBindsStatusBarViewAndReportsLifecycle() {
		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity activity = controller.get();
		// The status bar is made translucent at creation.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);

		activity.setContentView(R.layout.activity_main);
		assertSame(activity.findViewById(R.id.view_tzl), activity.view_tzl);
		assertTrue(activity.getStatusBarHeight(activity) > 0);
		// setContentView binds view_tzl and sizes its height to the status bar height.
		assertEquals(activity.getStatusBarHeight(activity), activity.view_tzl.getLayoutParams().height);

		Unbinder binding = new BaseActivity_ViewBinding<>(activity, activity.getWindow().getDecorView());
		// Unbinding clears the field, and a second unbind throws IllegalStateException.
		binding.unbind();
		assertNull(activity.view_tzl);
		try {
			binding.unbind();
			fail("second unbind");
		} catch (IllegalStateException expected) {
		}
		try {
			// A layout with no view_tzl fails the binding with IllegalStateException.
			activity.setContentView(R.layout.item_listview);
			fail("layout without view_tzl");
		} catch (IllegalStateException expected) {
		}

		controller.pause().stop().destroy();
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent")) calls.append(item.msg).append(';');
		// The application's onCreate comes first, then each lifecycle step from BaseActivity
		// exactly once, in order.
		assertEquals("onCreate YepApp;onCreate BaseActivity;onStart;onResume BaseActivity;onPause;onStop;onDestroy;",
				calls.toString());
	}
}

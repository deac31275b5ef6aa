/*
 * Checks that the app starts as YepApp with a two-tab toolbar and calculates, and that the tab bar
 * and the view pager stay in step both ways.
 */
package com.app.droid.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.app.droid.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsWithTwoTabsAndCalculates() {
		Screen screen = new Screen();
		assertTrue(RuntimeEnvironment.getApplication() instanceof YepApp);
		assertEquals(2, ((TabLayout) screen.activity.findViewById(R.id.toolbar_tab)).getTabCount());
		assertEquals("42", screen.type("7×6=").text(R.id.edit_input));
	}

	@Test
	public void tabsAndPagerFollowEachOther() {
		Screen screen = new Screen();
		TabLayout tabs = (TabLayout) screen.activity.findViewById(R.id.toolbar_tab);
		ViewPager pager = (ViewPager) screen.activity.findViewById(R.id.main_vp_container);
		// Selecting tab 1 moves the pager, and setting the pager back to 0 reselects tab 0.
		tabs.getTabAt(1).select();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, tabs.getSelectedTabPosition());
	}
}

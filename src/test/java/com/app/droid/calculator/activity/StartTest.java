package com.app.droid.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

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
}

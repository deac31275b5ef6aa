/*
 * Builds MainActivity through create, start and resume and clicks its views by id; each helper
 * returns this, so presses chain.
 */
package com.app.droid.calculator.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.app.droid.calculator.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Launches MainActivity as the host does and presses its keys as a user would. */
class Screen {
	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	final MainActivity activity = controller.get();

	/** Presses page 1's keys: digits, + - × ÷ = . %, n for +/- and C. */
	Screen type(String keys) {
		for (char key : keys.toCharArray()) {
			// Each key's index in this string picks the id at the same place in the array below; a
			// character outside it gives -1 and throws ArrayIndexOutOfBoundsException.
			int index = "0123456789+-×÷=.%nC".indexOf(key);
			press(new int[] {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7,
					R.id.iv_8, R.id.iv_9, R.id.iv_jia, R.id.iv_jian, R.id.iv_cheng, R.id.iv_chu, R.id.iv_deng,
					R.id.iv_dian, R.id.iv_baifen, R.id.iv_fu, R.id.iv_c}[index]);
		}
		return this;
	}

	Screen press(int... ids) {
		for (int id : ids) activity.findViewById(id).performClick();
		return this;
	}

	Screen tapRow(int position) {
		ListView list = (ListView) activity.findViewById(R.id.history_listview);
		// The row view is built from the adapter and passed in with its position as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return this;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

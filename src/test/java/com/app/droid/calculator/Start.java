package com.app.droid.calculator;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.droid.calculator.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, presses the keys named in -Dkeys and prints what the screen shows.
 * Keys are view id names on either page, or rowN to tap history row N:
 * mvn -q test -Dtest=Start -Dkeys="iv_7 iv_cheng iv_6 iv_deng"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView history = (ListView) activity.findViewById(R.id.history_listview);
		// An unset or blank property splits to one empty string, which is skipped below.
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.startsWith("row")) {
				// N follows the three letters "row", and a non-number throws.
				int row = Integer.parseInt(key.substring(3));
				// No view is passed, and the position serves as the id too.
				history.performItemClick(null, row, row);
			} else if (!key.isEmpty()) {
				// The key must name a view id in the app's own package.
				activity.findViewById(activity.getResources().getIdentifier(key, "id", activity.getPackageName())).performClick();
			}
		}
		// The decor view is searched so that views on either pager page are found.
		View screen = activity.getWindow().getDecorView();
		System.out.println("page 1 input:  " + text(screen, R.id.edit_input));
		System.out.println("page 1 result: " + text(screen, R.id.result));
		System.out.println("page 2 input:  " + text(screen, R.id.edit_input2));
		ListAdapter rows = history.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, history);
			System.out.println("history " + i + ":     " + text(row, R.id.formula) + " " + text(row, R.id.answer));
		}
	}

	private static CharSequence text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText();
	}
}

/*
 * Checks the history list: newest-first order, saving and reloading through the "calculator"
 * preferences, clearing, and how tapped rows and page-2 keys build page 2's input.
 */
package com.app.droid.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.droid.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/** The history rows as FormulaAdapter shows them. */
	private static String rows(Screen screen) {
		ListView list = (ListView) screen.activity.findViewById(R.id.history_listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built straight from the adapter; the answer text carries its own
			// leading '='.
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.formula)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.answer)).getText()).append(';');
		}
		return rows.toString();
	}

	@Test
	public void historyIsSavedNewestFirstAndLoadedOnLaunch() {
		assertEquals("100÷8 =12.5;7×6 =42;", rows(new Screen().type("7×6=100÷8=")));
		// A fresh Screen in the same test reloads the saved list.
		assertEquals("100÷8 =12.5;7×6 =42;", rows(new Screen()));
	}

	@Test
	public void cleanEmptiesListAndSavedHistory() {
		Screen screen = new Screen().type("7×6=").press(R.id.history_clean);
		assertEquals("", rows(screen));
		// Clean removes the "gsonStr" entry itself rather than leaving an empty list.
		assertNull(screen.activity.getSharedPreferences("calculator", 0).getString("gsonStr", null));
		assertEquals("", rows(new Screen()));
	}

	@Test
	public void tappedRowGoesIntoPage2() {
		Screen screen = new Screen().type("7×6=100÷8=");
		// Tapping a row puts its result in page 2; a second tap with no operator between replaces
		// it, and after iv_jia2 a tap appends, with a repeat tap replacing only the last operand.
		assertEquals("42", screen.tapRow(1).text(R.id.edit_input2));
		assertEquals("12.5", screen.tapRow(0).text(R.id.edit_input2));
		assertEquals("12.5+42", screen.press(R.id.iv_jia2).tapRow(1).text(R.id.edit_input2));
		assertEquals("12.5+12.5", screen.tapRow(0).text(R.id.edit_input2));
	}

	@Test
	public void page2Keys() {
		Screen screen = new Screen().type("7×6=100÷8=");
		// An operator on empty page-2 input does nothing, and a second operator replaces the
		// first.
		assertEquals("", screen.press(R.id.iv_jia2).text(R.id.edit_input2));
		assertEquals("42÷", screen.tapRow(1).press(R.id.iv_cheng2, R.id.iv_chu2).text(R.id.edit_input2));
		assertEquals("42-12.5", screen.press(R.id.iv_jian2).tapRow(0).text(R.id.edit_input2));
		// iv_delete2 takes off the whole tapped number "12.5" at once, and iv_deng2 drops a
		// trailing operator.
		assertEquals("42-", screen.press(R.id.iv_delete2).text(R.id.edit_input2));
		assertEquals("42", screen.press(R.id.iv_deng2).text(R.id.edit_input2));
		assertEquals("", new Screen().tapRow(0).press(R.id.iv_delete2).text(R.id.edit_input2));
		// Rows 0 and 1 give 12.5 + 42 = 54.5.
		assertEquals("54.5", new Screen().tapRow(0).press(R.id.iv_jia2).tapRow(1).press(R.id.iv_deng2)
				.text(R.id.edit_input2));
	}
}

/*
 * Drives page 1 of the calculator through its keys and checks the input line, the result line, the
 * history and MainActivity.evaluate directly. Each check starts a fresh Screen, so key sequences
 * never carry state from one assertion to the next.
 */
package com.app.droid.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.ListView;

import com.app.droid.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	/**
	 * Types the keys on a new screen and returns only page 1's input line.
	 */
	private String input(String keys) {
		return new Screen().type(keys).text(R.id.edit_input);
	}

	@Test
	public void equalsShowsResultAndRecordsHistory() {
		Screen screen = new Screen().type("7×6=");
		assertEquals("42", screen.text(R.id.edit_input));
		// After '=' the answer replaces the input and the expression moves to the result line; the
		// record is stored as a JSON array under "gsonStr".
		assertEquals("7×6", screen.text(R.id.result));
		assertEquals(1, ((ListView) screen.activity.findViewById(R.id.history_listview)).getCount());
		assertEquals("[{\"expression\":\"7×6\",\"result\":\"42\"}]",
				screen.activity.getSharedPreferences("calculator", 0).getString("gsonStr", null));
	}

	@Test
	public void keysBuildTheExpression() {
		// A second '.' in one number is dropped, and "00" collapses to "0".
		assertEquals("1.25", input("1.2.5"));
		assertEquals("0.5", input("50%="));
		assertEquals("100", input("100"));
		assertEquals("0", input("00"));
		// n wraps the last number as a negative in parentheses, a second n unwraps it, after an
		// operator it turns '+' into '-', and a digit after "(-5)" adds '×'.
		assertEquals("(-5)", input("5n"));
		assertEquals("5", input("5nn"));
		assertEquals("5+(-3)", input("5+3n"));
		assertEquals("5-", input("5+n"));
		assertEquals("(-5)×3", input("5n3"));
		// A new operator replaces a trailing one, and input stops at 15 characters.
		assertEquals("5×", input("5+×"));
		assertEquals("123456789012345", input("1234567890123456"));
	}

	@Test
	public void clearEmptiesBothLines() {
		Screen screen = new Screen().type("7×6=C");
		assertEquals("", screen.text(R.id.edit_input));
		assertEquals("", screen.text(R.id.result));
	}

	@Test
	public void errorsAndFinishedResults() {
		Screen screen = new Screen().type("1÷0=");
		// Dividing by zero shows ERROR and records no history.
		assertEquals("ERROR", screen.text(R.id.edit_input));
		assertEquals(0, ((ListView) screen.activity.findViewById(R.id.history_listview)).getCount());
		assertEquals("", input("="));
		// A digit after a result starts afresh, while an operator, n or '=' keeps working on it; a
		// trailing operator is dropped at '='.
		assertEquals("3", input("7×6=3"));
		assertEquals("84", input("7×6=×2="));
		assertEquals("-42", input("7×6=n="));
		assertEquals("5", input("5+="));
	}

	@Test
	public void evaluateRules() {
		MainActivity activity = new Screen().activity;
		assertEquals("14", activity.evaluate(new StringBuilder("2+3×4")));
		assertEquals("20", activity.evaluate(new StringBuilder("(2+3)×4")));
		// An unclosed parenthesis is closed at the end, giving (2+3) = 5.
		assertEquals("5", activity.evaluate(new StringBuilder("(2+3")));
		// Powers group from the right: 2^(3^2) = 2^9 = 512, where left grouping would give 64.
		assertEquals("512", activity.evaluate(new StringBuilder("2^3^2")));
		// sin and cos take degrees.
		assertEquals("1", activity.evaluate(new StringBuilder("sin90")));
		assertEquals("0.5", activity.evaluate(new StringBuilder("cos60")));
		assertEquals("4", activity.evaluate(new StringBuilder("sqrt16")));
		assertEquals("1500", activity.evaluate(new StringBuilder("1.5E3")));
		// Large results keep exponent notation: -9999999999 × 9999999999 is about -1.0E20.
		assertEquals("-1.0E20", activity.evaluate(new StringBuilder("(-9999999999)×9999999999")));
		assertEquals("100", activity.evaluate(new StringBuilder("200×50%")));
		// An unknown name, an unmatched ')' and a number with two dots each throw a
		// RuntimeException.
		for (String bad : new String[] {"foo2", "3)", "1.2.3"}) {
			try {
				activity.evaluate(new StringBuilder(bad));
				fail(bad);
			} catch (RuntimeException expected) {
			}
		}
	}
}

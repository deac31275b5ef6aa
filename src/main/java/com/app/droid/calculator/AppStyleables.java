package com.app.droid.calculator;

public final class AppStyleables {
	public static final class TypefaceStyleables {
		// Index 0 is the typefaceName attribute: the path of a typeface asset.
		public static final int[] CustomerTypefaceTextView = R.styleable.CustomerTypefaceTextView;
	}
}

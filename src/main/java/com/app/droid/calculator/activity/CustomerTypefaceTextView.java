/*
 * Edit field whose typeface is loaded from an asset path. The path comes either from the first
 * attribute of its styleable in XML or from the String overload of setTypeface.
 */
package com.app.droid.calculator.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.droid.calculator.R;

public class  CustomerTypefaceTextView extends EditText {

	String typefaceName = null;
	Context context;

	/**
	 * Skips attribute parsing, so no typeface is applied until setTypeface(String) is called.
	 */
	public CustomerTypefaceTextView(Context context) {
		super(context, null);
		this.context = context;
	}

	public CustomerTypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyAttributes(attrs);
	}

	private void applyAttributes(AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomerTypefaceTextView);

		// The styled array is recycled once the name is read; an empty or absent name keeps the
		// default typeface.
		typefaceName = typedArray.getString(0);
		typedArray.recycle();
		if (!TextUtils.isEmpty(typefaceName)) {
			setTypeface(Typeface.createFromAsset(context.getAssets(),
					typefaceName));
		}
	}

	/**
	 * Empty names are ignored, leaving the current typeface and stored name unchanged.
	 */
	public void setTypeface(String typefaceName) {
		if (!TextUtils.isEmpty(typefaceName)) {
			this.typefaceName = typefaceName;
			setTypeface(Typeface.createFromAsset(context.getAssets(),
					typefaceName));
		}
	}
}

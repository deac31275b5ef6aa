/*
 * Plain text view with the same asset-typeface behavior, reusing the CustomerTypefaceTextView
 * styleable so both read one XML attribute.
 */
package com.app.droid.calculator.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.droid.calculator.R;

public class MyTextView extends TextView {
	String typefaceName = null;
	Context context;
	/**
	 * No attributes are read, so the typeface stays default until setTypeface(String) is called.
	 */
	public MyTextView(Context context) {
		super(context, null);
		this.context = context;
	}
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyAttributes(attrs);
	}
	private void applyAttributes(AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomerTypefaceTextView);
		typefaceName = typedArray.getString(0);
		typedArray.recycle();
		if (!TextUtils.isEmpty(typefaceName)) {
			setTypeface(Typeface.createFromAsset(context.getAssets(),typefaceName));
		}
	}
	/**
	 * Empty names leave both the stored name and the current typeface unchanged.
	 */
	public void setTypeface(String typefaceName) {
		if (!TextUtils.isEmpty(typefaceName)) {
			this.typefaceName = typefaceName;
			setTypeface(Typeface.createFromAsset(context.getAssets(), typefaceName));
		}
	}

}

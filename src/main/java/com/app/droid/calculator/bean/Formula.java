package com.app.droid.calculator.bean;

/**
 * One history record: the expression as typed and its result. Stored as JSON by Gson.
 */
public class Formula {
	/**
	 * Gson writes these field names as JSON keys, so renaming them breaks saved history.
	 */
	private String expression;
	private String result;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

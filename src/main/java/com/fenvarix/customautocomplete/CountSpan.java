/*
 * Shows a "+count" label in the span's view; for example, setCount(3) shows "+3".
 */
package com.fenvarix.customautocomplete;

import android.widget.TextView;

public class CountSpan extends ViewSpan {

	public String text;
	public void setCount(int c) {
		text = "+"+c;

		((TextView)view).setText(text);
	}

	protected CountSpan() {
		super(null,0);
	}
}

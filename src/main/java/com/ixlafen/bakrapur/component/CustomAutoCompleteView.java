package com.ixlafen.bakrapur.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * State field of the registration screen. The screen swaps in an adapter of the states the local
 * database matched for the typed text, so the adapter's own filter is given no text and its rows
 * show as they are.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {

	public CustomAutoCompleteView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}

	@Override
	protected void performFiltering(CharSequence _text, int _keyCode) {
		super.performFiltering("", _keyCode);
	}
}

package com.ixlafen.bakrapur.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with a black outline.
 */
public class OutlineTextView extends TextView {

	private static final float OUTLINE_WIDTH = 4f;

	// Set while drawing, so the colour swaps below do not ask for another draw.
	private boolean isDrawing = false;

	public OutlineTextView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}

	@Override
	public void invalidate() {
		if (!isDrawing) {
			super.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas _canvas) {
		isDrawing = true;
		ColorStateList textColors = getTextColors();
		Paint paint = getPaint();
		// The outline is drawn first, then the text in its own colour on top of it.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(OUTLINE_WIDTH);
		setTextColor(Color.BLACK);
		super.onDraw(_canvas);
		paint.setStyle(Paint.Style.FILL);
		setTextColor(textColors);
		super.onDraw(_canvas);
		isDrawing = false;
	}
}

// Stand-in for AndEngine (stubs/andengine): a text entity sized by measuring it with its font through android.graphics.Paint.
package org.andengine.entity.text;

import android.graphics.Paint;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.util.HorizontalAlign;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
	private final Font mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mFont = pFont;
		mTextOptions = pTextOptions;
		setText(pText);
	}

	public CharSequence getText() { return mText; }

	/** Width: the widest line; height: the number of lines times the font's line height. */
	public void setText(CharSequence pText) {
		mText = pText;
		Paint paint = new Paint();
		paint.setTypeface(mFont.getTypeface());
		paint.setTextSize(mFont.getSize());
		paint.setAntiAlias(mFont.isAntiAlias());
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Robolectric's legacy graphics mode measures nothing (no metrics, one unit per char): estimate from the size then.
		boolean measured = metrics.descent - metrics.ascent > 0;
		String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, measured ? paint.measureText(line) : line.length() * mFont.getSize() * 0.55f);
		}
		mWidth = width;
		mHeight = lines.length * (measured ? metrics.descent - metrics.ascent : mFont.getSize() * 1.17f);
	}
}

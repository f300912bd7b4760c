// Stand-in for AndEngine (stubs/andengine): a typeface at a size and colour, used to measure Text.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final ITexture mTexture;
	private final Typeface mTypeface;
	private final float mSize;
	private final boolean mAntiAlias;
	private final int mColor;

	/**
	 * The font manager argument is ignored here, while AndEngine's Font keeps it and uses it.
	 */
	public Font(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		mTexture = pTexture;
		mTypeface = pTypeface;
		mSize = pSize;
		mAntiAlias = pAntiAlias;
		mColor = pColor;
	}

	public void load() { mTexture.load(); }
	public Typeface getTypeface() { return mTypeface; }
	public float getSize() { return mSize; }
	public boolean isAntiAlias() { return mAntiAlias; }
	public int getColor() { return mColor; }
}

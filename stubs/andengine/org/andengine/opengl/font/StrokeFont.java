// Stand-in for AndEngine (stubs/andengine): a font whose glyphs have an outline.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class StrokeFont extends Font {
	private final float mStrokeWidth;
	private final int mStrokeColor;

	public StrokeFont(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias,
			int pColor, float pStrokeWidth, int pStrokeColor) {
		super(pFontManager, pTexture, pTypeface, pSize, pAntiAlias, pColor);
		// The stroke width and colour are only stored, and nothing draws an outline, unlike
		// AndEngine.
		mStrokeWidth = pStrokeWidth;
		mStrokeColor = pStrokeColor;
	}
}

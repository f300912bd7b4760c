// Stand-in for AndEngine (stubs/andengine): an immutable RGBA colour with components 0..1.
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color RED = new Color(1, 0, 0);

	/**
	 * These fields are final, while AndEngine's Color is mutable through setters.
	 */
	private final float mRed, mGreen, mBlue, mAlpha;

	public Color(float pRed, float pGreen, float pBlue) { this(pRed, pGreen, pBlue, 1); }

	public Color(float pRed, float pGreen, float pBlue, float pAlpha) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
		mAlpha = pAlpha;
	}

	public float getRed() { return mRed; }
	public float getGreen() { return mGreen; }
	public float getBlue() { return mBlue; }

	public float getAlpha() { return mAlpha; }

	@Override
	public boolean equals(Object pOther) {
		if (!(pOther instanceof Color)) {
			return false;
		}
		Color c = (Color) pOther;
		return mRed == c.mRed && mGreen == c.mGreen && mBlue == c.mBlue && mAlpha == c.mAlpha;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] { mRed, mGreen, mBlue, mAlpha });
	}
}

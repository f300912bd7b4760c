// Stand-in for AndEngine (stubs/andengine): a texture of a fixed size holding images read from assets.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITexture {
	private final int mWidth, mHeight;
	private final List<IBitmapTextureAtlasSource> mSources = new ArrayList<IBitmapTextureAtlasSource>();
	private boolean mLoaded;

	/**
	 * The texture manager and options are ignored here, while AndEngine's atlas keeps both.
	 */
	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** Places a source at x, y; it must lie inside the atlas. */
	void addSource(IBitmapTextureAtlasSource pSource, int pX, int pY) {
		if (pX < 0 || pY < 0 || pX + pSource.getTextureWidth() > mWidth || pY + pSource.getTextureHeight() > mHeight) {
			throw new IllegalArgumentException("Source " + pSource + " at " + pX + "," + pY
					+ " exceeds the bounds of the " + mWidth + "x" + mHeight + " atlas");
		}
		mSources.add(pSource);
	}

	List<IBitmapTextureAtlasSource> getSources() { return mSources; }
	@Override public int getWidth() { return mWidth; }
	@Override public int getHeight() { return mHeight; }
	/**
	 * This only sets a flag, while AndEngine's load hands the atlas to its texture manager for
	 * upload.
	 */
	@Override public void load() { mLoaded = true; }
	@Override public void unload() { mLoaded = false; }
	@Override public boolean isLoaded() { return mLoaded; }
}

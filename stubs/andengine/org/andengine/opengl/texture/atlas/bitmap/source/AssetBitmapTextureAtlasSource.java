// Stand-in for AndEngine (stubs/andengine): an image asset, of which only the size is read.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final String mAssetPath;
	private final int mWidth, mHeight;

	private AssetBitmapTextureAtlasSource(String pAssetPath, int pWidth, int pHeight) {
		mAssetPath = pAssetPath;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** Reads the size of the image; a missing or unreadable asset throws IllegalArgumentException. */
	public static AssetBitmapTextureAtlasSource create(Context pContext, String pAssetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded and the pixels are never read, while AndEngine decodes them
		// when the atlas loads.
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + pAssetPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not a readable image: " + pAssetPath);
		}
		return new AssetBitmapTextureAtlasSource(pAssetPath, options.outWidth, options.outHeight);
	}

	public int getTextureWidth() { return mWidth; }
	public int getTextureHeight() { return mHeight; }
	@Override public String toString() { return mAssetPath + " (" + mWidth + "x" + mHeight + ")"; }
}

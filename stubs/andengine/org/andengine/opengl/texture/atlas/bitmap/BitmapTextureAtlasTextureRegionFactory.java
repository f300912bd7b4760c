// Stand-in for AndEngine (stubs/andengine): makes texture regions of image assets, sized by the images.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pX, int pY) {
		AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext, sAssetBasePath + pAssetPath);
		pAtlas.addSource(source, pX, pY);
		// The region keeps only its size and drops pX and pY, unlike AndEngine's region, which
		// records its place in the atlas.
		return new TextureRegion(pAtlas, source.getTextureWidth(), source.getTextureHeight());
	}

	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
		AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext, sAssetBasePath + pAssetPath);
		pAtlas.addSource(source);
		return new TextureRegion(pAtlas, source.getTextureWidth(), source.getTextureHeight());
	}

	public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
			int pColumns, int pRows) {
		AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext, sAssetBasePath + pAssetPath);
		pAtlas.addSource(source);
		return new TiledTextureRegion(pAtlas, source.getTextureWidth(), source.getTextureHeight(), pColumns, pRows);
	}
}

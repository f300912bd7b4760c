// Stand-in for AndEngine (stubs/andengine): checks (without packing) that the sources can fit the atlas.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends ITexture> implements ITextureAtlasBuilder<S, T> {
	private final int mBorder, mSpacing, mPadding;

	public BlackPawnTextureAtlasBuilder(int pBorder, int pSpacing, int pPadding) {
		mBorder = pBorder;
		mSpacing = pSpacing;
		mPadding = pPadding;
	}

	/** Fails if one source is larger than the atlas or all of them together cover more than its area. */
	@Override
	public void build(T pTextureAtlas, List<S> pSources) throws TextureAtlasBuilderException {
		long innerWidth = pTextureAtlas.getWidth() - 2L * mBorder, innerHeight = pTextureAtlas.getHeight() - 2L * mBorder;
		long area = 0;
		for (S source : pSources) {
			long w = source.getTextureWidth() + 2L * mPadding, h = source.getTextureHeight() + 2L * mPadding;
			if (w > innerWidth || h > innerHeight) {
				throw new TextureAtlasBuilderException("Source " + source + " does not fit the atlas");
			}
			area += (w + mSpacing) * (h + mSpacing);
		}
		if (area > (innerWidth + mSpacing) * (innerHeight + mSpacing)) {
			throw new TextureAtlasBuilderException("Sources cover more than the atlas' area");
		}
	}
}

// Stand-in for AndEngine (stubs/andengine): an atlas whose images are placed by a builder.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
	public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
		super(pTextureManager, pWidth, pHeight, pTextureOptions);
	}

	/** Sources are added unplaced; build() checks they can fit. */
	void addSource(IBitmapTextureAtlasSource pSource) { getSources().add(pSource); }

	public BuildableBitmapTextureAtlas build(ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pBuilder)
			throws TextureAtlasBuilderException {
		pBuilder.build(this, getSources());
		return this;
	}
}

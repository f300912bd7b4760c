// Stand-in for AndEngine (stubs/andengine): an image cut into columns x rows equal tiles.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int mColumns, mRows;

	public TiledTextureRegion(ITexture pTexture, float pWidth, float pHeight, int pColumns, int pRows) {
		super(pTexture, pWidth / pColumns, pHeight / pRows);
		mColumns = pColumns;
		mRows = pRows;
	}

}

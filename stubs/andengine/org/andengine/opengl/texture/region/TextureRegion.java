// Stand-in for AndEngine (stubs/andengine): a rectangle of a texture, of which the size is kept.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	private final ITexture mTexture;
	private final float mWidth, mHeight;

	public TextureRegion(ITexture pTexture, float pWidth, float pHeight) {
		mTexture = pTexture;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public ITexture getTexture() { return mTexture; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
}

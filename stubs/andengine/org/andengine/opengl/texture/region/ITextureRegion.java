// Stand-in for AndEngine (stubs/andengine): a rectangle of a texture, of which the size is kept.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	ITexture getTexture();
	float getWidth();
	float getHeight();
}

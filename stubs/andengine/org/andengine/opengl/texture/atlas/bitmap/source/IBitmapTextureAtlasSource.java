// Stand-in for AndEngine (stubs/andengine): an image placed in an atlas.
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
	int getTextureWidth();
	int getTextureHeight();
}

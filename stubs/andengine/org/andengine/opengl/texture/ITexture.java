// Stand-in for AndEngine (stubs/andengine): a texture that can be loaded and unloaded (state only).
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();
	int getHeight();
	void load();
	void unload();
	boolean isLoaded();
}

// Stand-in for AndEngine (stubs/andengine): named texture filtering options (no effect here).
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}

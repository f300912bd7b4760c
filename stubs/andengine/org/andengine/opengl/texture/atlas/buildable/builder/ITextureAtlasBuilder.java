// Stand-in for AndEngine (stubs/andengine): places an atlas's sources, or fails.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public interface ITextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends ITexture> {
	void build(T pTextureAtlas, List<S> pSources) throws TextureAtlasBuilderException;

	class TextureAtlasBuilderException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureAtlasBuilderException(String pMessage) {
			super(pMessage);
		}
	}
}

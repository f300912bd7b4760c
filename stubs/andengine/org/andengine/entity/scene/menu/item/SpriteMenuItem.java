// Stand-in for AndEngine (stubs/andengine): a sprite used as a menu item.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteMenuItem extends Sprite implements IMenuItem {
	private final int mID;

	public SpriteMenuItem(int pID, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		mID = pID;
	}

	@Override public int getID() { return mID; }
}

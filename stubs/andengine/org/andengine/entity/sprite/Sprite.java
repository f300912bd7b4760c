// Stand-in for AndEngine (stubs/andengine): an entity showing a texture region, sized by it unless given a size.
package org.andengine.entity.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity implements ITouchArea {
	private final ITextureRegion mTextureRegion;

	public Sprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
	}

	public Sprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mTextureRegion = pTextureRegion;
	}

	public ITextureRegion getTextureRegion() { return mTextureRegion; }

	/** Draw hook; nothing is drawn in this stand-in, so it is never called by it. */
	protected void preDraw(GLState pGLState, Camera pCamera) {
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}

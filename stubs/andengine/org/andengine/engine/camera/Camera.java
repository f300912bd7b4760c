// Stand-in for AndEngine (stubs/andengine): the visible world rectangle and its HUD.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	/**
	 * Final, so unlike AndEngine's Camera this one cannot be moved.
	 */
	private final float mXMin, mYMin, mWidth, mHeight;
	private HUD mHUD;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mXMin = pX;
		mYMin = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getXMin() { return mXMin; }
	public float getYMin() { return mYMin; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setHUD(HUD pHUD) { mHUD = pHUD; }
	public HUD getHUD() { return mHUD; }
}

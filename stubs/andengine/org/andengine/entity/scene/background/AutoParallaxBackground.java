// Stand-in for AndEngine (stubs/andengine): a parallax background whose value grows by a speed per second.
package org.andengine.entity.scene.background;

public class AutoParallaxBackground extends ParallaxBackground {
	private final float mSpeed;

	public AutoParallaxBackground(float pRed, float pGreen, float pBlue, float pSpeed) {
		super(pRed, pGreen, pBlue);
		mSpeed = pSpeed;
	}

	@Override public void onUpdate(float pSecondsElapsed) { mParallaxValue += mSpeed * pSecondsElapsed; }
}

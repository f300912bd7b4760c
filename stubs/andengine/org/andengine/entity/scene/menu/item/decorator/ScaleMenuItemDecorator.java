// Stand-in for AndEngine (stubs/andengine): wraps a menu item (scales are only held); the decorator is what gets attached.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

/**
 * Forwards only ID, position, size, tag, updates and touches; colour, alpha and visibility stay on
 * the decorator, unlike AndEngine, which forwards them too.
 */
public class ScaleMenuItemDecorator extends Entity implements IMenuItem {
	private final IMenuItem mMenuItem;
	private final float mSelectedScale, mUnselectedScale;

	public ScaleMenuItemDecorator(IMenuItem pMenuItem, float pSelectedScale, float pUnselectedScale) {
		mMenuItem = pMenuItem;
		mSelectedScale = pSelectedScale;
		mUnselectedScale = pUnselectedScale;
	}

	@Override public int getID() { return mMenuItem.getID(); }
	@Override public float getX() { return mMenuItem.getX(); }
	@Override public float getY() { return mMenuItem.getY(); }
	@Override public void setX(float pX) { mMenuItem.setX(pX); }
	@Override public void setY(float pY) { mMenuItem.setY(pY); }
	@Override public float getWidth() { return mMenuItem.getWidth(); }
	@Override public float getHeight() { return mMenuItem.getHeight(); }
	@Override public void setTag(int pTag) { mMenuItem.setTag(pTag); }

	@Override public int getTag() { return mMenuItem.getTag(); }

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		mMenuItem.onUpdate(pSecondsElapsed);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return mMenuItem.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}
}

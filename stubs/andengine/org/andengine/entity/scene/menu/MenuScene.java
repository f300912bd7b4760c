// Stand-in for AndEngine (stubs/andengine): a scene of menu items; an ACTION_DOWN on an item goes to the click listener.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
	private final Camera mCamera;
	private IOnMenuItemClickListener mOnMenuItemClickListener;

	public MenuScene(Camera pCamera) { mCamera = pCamera; }

	public void addMenuItem(IMenuItem pMenuItem) {
		attachChild(pMenuItem);
		registerTouchArea(pMenuItem);
	}

	public void setOnMenuItemClickListener(IOnMenuItemClickListener pListener) { mOnMenuItemClickListener = pListener; }

	/** A down on an item is a click; other actions on an item are swallowed. */
	@Override
	protected boolean onAreaTouched(ITouchArea pArea, TouchEvent pSceneTouchEvent, float pLocalX, float pLocalY) {
		if (!(pArea instanceof IMenuItem)) {
			return super.onAreaTouched(pArea, pSceneTouchEvent, pLocalX, pLocalY);
		}
		if (pSceneTouchEvent.isActionDown() && mOnMenuItemClickListener != null) {
			return mOnMenuItemClickListener.onMenuItemClicked(this, (IMenuItem) pArea, pLocalX, pLocalY);
		}
		return true;
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}

// Stand-in for AndEngine (stubs/andengine): root entity with a background, touch areas and an optional child scene.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	/**
	 * Starts null, so a scene with no background set updates none; AndEngine's Scene starts with a
	 * black Background.
	 */
	private IBackground mBackground;
	private boolean mBackgroundEnabled = true;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private Scene mChildScene;

	public void setBackground(IBackground pBackground) { mBackground = pBackground; }
	public IBackground getBackground() { return mBackground; }
	public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }
	public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public boolean unregisterTouchArea(ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }

	public List<ITouchArea> getTouchAreas() { return mTouchAreas; }

	/** Only remembered: touches go to the areas under the point whatever this says. */
	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { mTouchAreaBindingOnActionDownEnabled = pEnabled; }
	public void setChildScene(Scene pChildScene) { mChildScene = pChildScene; }
	public Scene getChildScene() { return mChildScene; }


	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (mBackground != null && mBackgroundEnabled) {
			mBackground.onUpdate(pSecondsElapsed);
		}
		super.onUpdate(pSecondsElapsed);
		if (mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/** The child scene first; then the touch areas under the point, last registered first, until one handles it. */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (mChildScene != null && mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		List<ITouchArea> areas = new ArrayList<ITouchArea>(mTouchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			ITouchArea area = areas.get(i);
			if (mTouchAreas.contains(area) && area.contains(x, y)) {
				float[] local = area.convertSceneCoordinatesToLocalCoordinates(x, y);
				if (onAreaTouched(area, pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		return false;
	}

	protected boolean onAreaTouched(ITouchArea pArea, TouchEvent pSceneTouchEvent, float pLocalX, float pLocalY) {
		return pArea.onAreaTouched(pSceneTouchEvent, pLocalX, pLocalY);
	}
}

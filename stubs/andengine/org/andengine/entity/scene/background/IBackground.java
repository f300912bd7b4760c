// Stand-in for AndEngine (stubs/andengine): a scene background (nothing is drawn here).
package org.andengine.entity.scene.background;

public interface IBackground {
	void onUpdate(float pSecondsElapsed);
}

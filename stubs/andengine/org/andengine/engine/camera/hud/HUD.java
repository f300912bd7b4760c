// Stand-in for AndEngine (stubs/andengine): a scene shown over the camera, without a background.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() { setBackgroundEnabled(false); }
}

/*
 * Shows the loading image as a full-screen background. The back key is handed to the activity, and
 * there is nothing to release when the scene is disposed.
 */
package com.ixlafen.bakrapur.scence;

import com.ixlafen.bakrapur.object.BaseScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

/**
 * Loading scene: a simple scene showing the loading background image.
 */
public class LoadingScene extends BaseScene{

	/**
	 * BaseScene's constructor calls createScene, and BaseScene's field initializers have already
	 * run by then, so camera, vbom and resourcesManager are usable there.
	 */
	public LoadingScene() {
		super();
	}

	@Override
	public void createScene() {
		// The sprite starts at the origin and is sized to the camera, so the image covers the
		// whole view.
		Sprite backGroundSprite = new Sprite(0, 0, camera.getWidth(), camera.getHeight(), resourcesManager.loading_background_region, vbom){
	            @Override
	            protected void preDraw(GLState pGLState, Camera pCamera) {
	                    super.preDraw(pGLState, pCamera);
	                    // Dithering is switched on after the parent's preDraw on every frame,
	                    // which softens colour banding in the image.
	                    pGLState.enableDither();
	            }
	    };
		
		SpriteBackground backGroundEntity = new SpriteBackground(backGroundSprite);
		setBackground(backGroundEntity);
	}

	@Override
	public void onBackKeyPressed() {
		activity.onBackPressed();
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene() {
		
	}

}

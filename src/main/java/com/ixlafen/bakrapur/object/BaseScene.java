package com.ixlafen.bakrapur.object;

import android.app.Activity;

import com.ixlafen.bakrapur.manager.ResourcesManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The is base class of scene classes. Each scene class extends this base class and implement the method cause it is
 * abstract.
 */
public abstract class BaseScene extends Scene {
	
	/**
	 * The resource fields below are copied from the ResourcesManager singleton when the scene is
	 * built, so the manager must already hold the engine, activity, vbom and camera before any
	 * scene is created.
	 */
	protected ResourcesManager resourcesManager = ResourcesManager.getInstance();

	protected Engine engine = resourcesManager.engine;

	protected Activity activity = resourcesManager.activity;

	protected VertexBufferObjectManager vbom = resourcesManager.vbom;
	
	protected Camera camera = resourcesManager.camera;

	// ---------------------------------------------
	// CONSTRUCTOR
	// ---------------------------------------------

	public BaseScene() {
		// createScene runs from this constructor, before a subclass's own field initializers, so
		// it may rely only on the fields declared in this class.
		createScene();
	}

	// ---------------------------------------------
	// ABSTRACTION
	// ---------------------------------------------

	public abstract void createScene();

	public abstract void onBackKeyPressed();

	public abstract SceneType getSceneType();

	public abstract void disposeScene();

	// ---------------------------------------------
	// ABOUT SCENE TYPE ENUM
	// ---------------------------------------------

	public enum SceneType {
		SCENE_SPLASH,
		SCENE_LANDING,
		SCENE_GAME,
		SCENE_LOADING,
		SCENE_HOWTOPLAY,
		SCENE_ABOUTMOVIE
	}
}

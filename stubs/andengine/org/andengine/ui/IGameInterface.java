// Stand-in for AndEngine (stubs/andengine): the game life-cycle callbacks a game activity implements.
package org.andengine.ui;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

/**
 * Unlike AndEngine's interface, this stub lacks onGameCreated, onGameDestroyed, onReloadResources
 * and onDestroyResources.
 */
public interface IGameInterface {
	EngineOptions onCreateEngineOptions();
	Engine onCreateEngine(EngineOptions pEngineOptions);

	void onCreateResources(OnCreateResourcesCallback pCallback) throws Exception;

	void onCreateScene(OnCreateSceneCallback pCallback) throws Exception;

	void onPopulateScene(Scene pScene, OnPopulateSceneCallback pCallback) throws Exception;

	void onResumeGame();
	void onPauseGame();

	interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}
}

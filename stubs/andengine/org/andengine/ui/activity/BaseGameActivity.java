// Stand-in for AndEngine (stubs/andengine): activity that creates the engine, a blank touch surface and the game.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onCreateEngine(onCreateEngineOptions());
		View surface = new View(this); // draws nothing; its touches go to the engine
		surface.setOnTouchListener(mEngine);
		setContentView(surface);
		// The game is built at once inside onCreate, with each callback calling the next directly,
		// while AndEngine waits until its GL render surface exists.
		createGame();
	}

	private void createGame() {
		final OnPopulateSceneCallback populated = new OnPopulateSceneCallback() {
			public void onPopulateSceneFinished() {
			}
		};
		final OnCreateSceneCallback sceneCreated = new OnCreateSceneCallback() {
			public void onCreateSceneFinished(Scene pScene) {
				mEngine.setScene(pScene);
				try {
					onPopulateScene(pScene, populated);
				} catch (Exception e) {
					throw unchecked(e);
				}
			}
		};
		try {
			onCreateResources(new OnCreateResourcesCallback() {
				public void onCreateResourcesFinished() {
					try {
						onCreateScene(sceneCreated);
					} catch (Exception e) {
						throw unchecked(e);
					}
				}
			});
		} catch (Exception e) {
			throw unchecked(e);
		}
	}

	private static RuntimeException unchecked(Exception e) {
		return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
	}

	@Override public Engine onCreateEngine(EngineOptions pEngineOptions) { return new Engine(pEngineOptions); }

	@Override
	protected void onResume() {
		super.onResume();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEngine.stop();
	}

	@Override public void onResumeGame() { mEngine.start(); }
	@Override public void onPauseGame() { mEngine.stop(); }
	public Engine getEngine() { return mEngine; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
}

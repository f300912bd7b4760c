/*
 * Hosts the AndEngine game in portrait, with a fixed 480x800 camera, a 60 fps engine, and music
 * and sound enabled. The engine calls the create steps in order: onCreateResources prepares
 * ResourcesManager, onCreateScene shows the loading scene, and onPopulateScene loads the game
 * resources and switches to the game scene after 3 seconds. Results from the activity started with
 * request code 0 choose whether to replay, change party or change state. The last two, and any
 * other result, unload textures and end the process. Background music is paused and resumed only
 * while the game-running flag in Preferences is set.
 */
package com.ixlafen.bakrapur;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Display;

import com.ixlafen.bakrapur.manager.ResourcesManager;
import com.ixlafen.bakrapur.manager.SceneManager;
import com.ixlafen.bakrapur.scence.GameScene;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Utils;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;

public class GameActivity extends BaseGameActivity
{
	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;

	@Override
	public EngineOptions onCreateEngineOptions()
	{
		// The display size only feeds the ratio policy, while the camera always spans 480x800
		// world units; for example, a 720x1280 display gives a width-to-height ratio of 0.5625.
		Display display = getWindowManager().getDefaultDisplay();
		int cameraWidth = display.getWidth();
		int cameraHeight = display.getHeight();
		
		mCamera = new Camera(0, 0, 480, 800);
		RatioResolutionPolicy resolutionPolicy = new RatioResolutionPolicy(	cameraWidth, cameraHeight);
		EngineOptions engineOptions = new EngineOptions(true,ScreenOrientation.PORTRAIT_FIXED, resolutionPolicy, mCamera);		
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions)
	{
		// Caps engine updates at 60 per second.
		return new LimitedFPSEngine(pEngineOptions, 60);
	}

	@Override
	protected void onActivityResult(	int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 0 with RESULT_OK is checked against the three actions; a code-0 OK
		// result with any other action does nothing. Every other code or result unloads textures,
		// finishes, and exits the process.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			if (data != null	&& data.getAction().equals("PLAY_AGAIN"))
			{
				// Casts the current scene to GameScene, so this branch relies on the game scene
				// being the one shown.
				GameScene gameScene = (GameScene) SceneManager.getInstance().getCurrentScene();
				gameScene.playAgain();
			}
			else if (data != null	&& data.getAction().equals("CHANGE_PARTY"))
			{
				Intent partySelectionIntent = new Intent(this,	PartySelection.class);
				partySelectionIntent.setAction("GAME_ACTIVITY");
				startActivity(partySelectionIntent);
				// Textures are unloaded after the next screen is started, then System.exit ends
				// this process.
				ResourcesManager.getInstance().unloadGameTextures();
				finish();
				System.exit(0);
			}
			else if (data != null	&& data.getAction().equals("CHANGE_STATE"))
			{
				Intent registrationIntent = new Intent(this,	UserRegistration.class);
				startActivity(registrationIntent);
				ResourcesManager.getInstance().unloadGameTextures();
				finish();
				System.exit(0);
			}
		}
		else
		{
			ResourcesManager.getInstance().unloadGameTextures();
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback onCreateResourceCallback) throws Exception
	{
		// Hands the engine, activity, camera and vertex buffer manager to ResourcesManager. This
		// must happen before any later getInstance() use in the scene and populate steps.
		ResourcesManager.prepareManager(mEngine, this, mCamera,	getVertexBufferObjectManager());
		onCreateResourceCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception
	{
		// The loading scene is the first scene handed back to the engine.
		SceneManager.getInstance().createLoadingScene(pOnCreateSceneCallback);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Clearing the game-running flag stops onPauseGame and onResumeGame from touching the
		// music; textures are unloaded before the process exits.
		Preferences.setGameRunning(this, false);
		ResourcesManager.getInstance().unloadGameTextures();
		System.exit(0);
		finish();
		super.onBackPressed();
	}

	@Override
	public synchronized void onPauseGame()
	{
		super.onPauseGame();
		
		// Music is paused only while the game-running flag is set and the music has been loaded.
		if (Preferences.isGamerunning(this))
		{
			if(ResourcesManager.getInstance().backgroundMusic != null)
				ResourcesManager.getInstance().backgroundMusic.pause();
		}
	}

	@Override
	public synchronized void onResumeGame()
	{
		super.onResumeGame();
		
		if (Preferences.isGamerunning(this))
		{
			if(ResourcesManager.getInstance().backgroundMusic != null)
			{
				// Resumes only when the music preference is also enabled, so a player who turned
				// music off stays silent after resuming.
				if(Preferences.isMusicEnabled(this))
					ResourcesManager.getInstance().backgroundMusic.play();
			}
		}
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException
	{
		// Game resources load synchronously here, before the timer is registered.
		ResourcesManager.getInstance().loadGameResources();
		
		// Three-second timer that unregisters itself in its callback, so it fires once and then
		// loads the game scene.
		mEngine.registerUpdateHandler(new TimerHandler(3f, new ITimerCallback()
		{
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				mEngine.unregisterUpdateHandler(pTimerHandler);
				SceneManager.getInstance().loadGameScene();
			}
		}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	
	/**
	 * Background variant of the load step: it loads game resources off the main thread, then on
	 * the main thread shows the game scene, unloads the loading texture, and starts GameService
	 * when the network is available.
	 */
	public class loadGameResources extends AsyncTask<Void, Integer, Boolean> 
	{
		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			ResourcesManager.getInstance().loadGameResources();
			return true;
		}

		protected void onProgressUpdate(Integer... progress)
		{}

		protected void onPostExecute(Boolean  response)
		{
			SceneManager.getInstance().loadGameScene();	
			ResourcesManager.getInstance().unloadLoadingTexture();
			
			//service call
			if (Utils.isNetworkAvailable(GameActivity.this))
			{	
				//Start GameService
				Intent serviceIntent = new Intent(GameActivity.this, GameService.class);
				startService(serviceIntent);
			}
		}
	}

}

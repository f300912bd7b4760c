// Stand-in for AndEngine (stubs/andengine): runs update frames on the main looper and routes touches to the scene.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	private final Camera mCamera;
	private final long mFrameMillis;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<Runnable> mRunnables = new ArrayList<Runnable>();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	/**
	 * Ticks on the main looper's Handler, unlike AndEngine, which runs its own update thread; the
	 * next frame is queued before onUpdate runs, and the elapsed time is measured since the
	 * previous tick.
	 */
	private final Runnable mFrame = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float seconds = (now - mLastTick) / 1000f;
			mLastTick = now;
			mHandler.postDelayed(this, mFrameMillis);
			onUpdate(seconds);
		}
	};

	/**
	 * Capped at 60 frames per second, whereas AndEngine's plain Engine updates as often as its
	 * thread allows.
	 */
	public Engine(EngineOptions pEngineOptions) { this(pEngineOptions, 60); }

	protected Engine(EngineOptions pEngineOptions, int pFramesPerSecond) {
		mCamera = pEngineOptions.getCamera();
		mFrameMillis = Math.max(1, 1000 / pFramesPerSecond);
	}

	public synchronized void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mFrame, mFrameMillis);
		}
	}

	public synchronized void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	public boolean isRunning() { return mRunning; }

	protected void onUpdate(float pSecondsElapsed) {
		List<Runnable> runnables;
		synchronized (mRunnables) {
			runnables = new ArrayList<Runnable>(mRunnables);
			mRunnables.clear();
		}
		for (Runnable r : runnables) {
			r.run();
		}
		for (IUpdateHandler h : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			h.onUpdate(pSecondsElapsed);
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
		if (mCamera.getHUD() != null) {
			mCamera.getHUD().onUpdate(pSecondsElapsed);
		}
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		synchronized (mRunnables) {
			mRunnables.add(pRunnable);
		}
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }

	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

	@Override
	public boolean onTouch(View pView, MotionEvent pEvent) {
		float x = pEvent.getX();
		float y = pEvent.getY();
		if (pView.getWidth() > 0 && pView.getHeight() > 0) {
			x = mCamera.getXMin() + x * mCamera.getWidth() / pView.getWidth();
			y = mCamera.getYMin() + y * mCamera.getHeight() / pView.getHeight();
		}
		if (mScene != null) {
			mScene.onSceneTouchEvent(new TouchEvent(x, y, pEvent.getActionMasked()));
		}
		return true;
	}

	public void setScene(Scene pScene) { mScene = pScene; }
	public Scene getScene() { return mScene; }
	public Camera getCamera() { return mCamera; }
	public MusicManager getMusicManager() { return mMusicManager; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
}

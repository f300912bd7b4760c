// Stand-in for AndEngine (stubs/andengine): a sprite of one tile that steps through tiles as it is updated.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private long[] mDurations;
	private int[] mFrames;
	private boolean mLoop, mRunning, mStarted;
	private IAnimationListener mListener;
	private int mFrame, mLoopsDone;
	private float mFrameElapsedMillis;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	public void animate(long[] pFrameDurations) { animate(pFrameDurations, true); }

	public void animate(long[] pFrameDurations, boolean pLoop) { animate(pFrameDurations, pLoop, null); }

	public void animate(long[] pFrameDurations, boolean pLoop, IAnimationListener pListener) {
		int[] frames = new int[pFrameDurations.length];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = i;
		}
		animate(pFrameDurations, frames, pLoop, pListener);
	}

	/** Plays tiles pFrames[i] for pFrameDurations[i] ms each, in order. */
	public void animate(long[] pFrameDurations, int[] pFrames, boolean pLoop, IAnimationListener pListener) {
		if (pFrameDurations.length != pFrames.length || pFrames.length == 0) {
			throw new IllegalArgumentException("durations and frames must be non-empty and of the same length");
		}
		mDurations = pFrameDurations.clone();
		mFrames = pFrames.clone();
		mLoop = pLoop;
		mListener = pListener;
		mRunning = true;
		mStarted = false;
		mFrame = 0;
		mLoopsDone = 0;
		mFrameElapsedMillis = 0;
		mCurrentTileIndex = mFrames[0];
	}

	public void stopAnimation() { mRunning = false; }


	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (!mRunning) {
			return;
		}
		if (!mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onAnimationStarted(this, mLoop ? -1 : 0);
				mListener.onAnimationFrameChanged(this, -1, 0);
			}
		}
		mFrameElapsedMillis += pSecondsElapsed * 1000;
		while (mRunning && mFrameElapsedMillis >= mDurations[mFrame]) {
			mFrameElapsedMillis -= mDurations[mFrame];
			int old = mFrame;
			if (mFrame + 1 < mFrames.length) {
				mFrame++;
			} else {
				mLoopsDone++;
				if (mListener != null) {
					mListener.onAnimationLoopFinished(this, mLoopsDone - 1, mLoopsDone);
				}
				if (!mLoop) {
					mRunning = false;
					if (mListener != null) {
						mListener.onAnimationFinished(this);
					}
					return;
				}
				mFrame = 0;
			}
			// Only the index changes here: this stub extends Sprite and draws nothing, while
			// AndEngine's AnimatedSprite, a TiledSprite, draws the tile at this index.
			mCurrentTileIndex = mFrames[mFrame];
			if (mListener != null) {
				mListener.onAnimationFrameChanged(this, old, mFrame);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);
		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);
		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pOldLoopCount, int pNewLoopCount);
		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}

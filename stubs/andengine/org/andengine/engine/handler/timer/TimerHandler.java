// Stand-in for AndEngine (stubs/andengine): calls back once, or every period when auto-resetting.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mCallback;
	private float mElapsed;
	private boolean mFired;

	public TimerHandler(float pSeconds, ITimerCallback pCallback) { this(pSeconds, false, pCallback); }

	public TimerHandler(float pSeconds, boolean pAutoReset, ITimerCallback pCallback) {
		mSeconds = pSeconds;
		mAutoReset = pAutoReset;
		mCallback = pCallback;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (mFired) {
			return;
		}
		mElapsed += pSecondsElapsed;
		if (mElapsed >= mSeconds) {
			if (mAutoReset) {
				// One callback per frame however many periods passed; AndEngine's TimerHandler
				// calls once per period.
				mElapsed -= mSeconds;
			} else {
				mFired = true;
			}
			mCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		mElapsed = 0;
		mFired = false;
	}
}

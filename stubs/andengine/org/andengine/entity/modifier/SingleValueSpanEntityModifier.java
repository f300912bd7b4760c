// Stand-in for AndEngine (stubs/andengine): moves one value linearly from -> to over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class SingleValueSpanEntityModifier implements IEntityModifier {
	protected final float mDuration, mFrom, mTo;
	protected final IEntityModifierListener mListener;
	private float mElapsed;
	private boolean mStarted, mFinished;

	protected SingleValueSpanEntityModifier(float pDuration, float pFrom, float pTo, IEntityModifierListener pListener) {
		mDuration = pDuration;
		mFrom = pFrom;
		mTo = pTo;
		mListener = pListener;
	}

	protected abstract void onSetValue(IEntity pItem, float pValue);

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
		}
		float used = Math.min(pSecondsElapsed, mDuration - mElapsed);
		boolean done = pSecondsElapsed >= mDuration - mElapsed;
		mElapsed = done ? mDuration : mElapsed + pSecondsElapsed;
		// Linear only; AndEngine's modifiers can pass the fraction through an ease function.
		onSetValue(pItem, done ? mTo : mFrom + (mTo - mFrom) * (mElapsed / mDuration));
		if (done) {
			mFinished = true;
			if (mListener != null) {
				mListener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	@Override public boolean isFinished() { return mFinished; }
}

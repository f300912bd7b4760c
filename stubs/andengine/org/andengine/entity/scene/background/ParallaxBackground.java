// Stand-in for AndEngine (stubs/andengine): a background (its colour is not kept) with layers scrolled by a parallax value.
package org.andengine.entity.scene.background;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;

public class ParallaxBackground implements IBackground {
	private final List<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	protected float mParallaxValue;

	public ParallaxBackground(float pRed, float pGreen, float pBlue) {
	}

	public void attachParallaxEntity(ParallaxEntity pParallaxEntity) { mParallaxEntities.add(pParallaxEntity); }
	public List<ParallaxEntity> getParallaxEntities() { return mParallaxEntities; }

	public float getParallaxValue() { return mParallaxValue; }

	@Override
	public void onUpdate(float pSecondsElapsed) {
	}

	/**
	 * AndEngine draws each layer offset by parallax value times this factor; this stub never moves
	 * it.
	 */
	public static class ParallaxEntity {
		private final float mParallaxFactor;
		private final IEntity mEntity;

		public ParallaxEntity(float pParallaxFactor, IEntity pEntity) {
			mParallaxFactor = pParallaxFactor;
			mEntity = pEntity;
		}

		public float getParallaxFactor() {
			return mParallaxFactor;
		}

		public IEntity getEntity() {
			return mEntity;
		}
	}
}

// Stand-in for AndEngine (stubs/andengine): plain scene-tree node; positions are top-left, y down, relative to the parent.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	public static final int TAG_INVALID = Integer.MIN_VALUE;

	private final List<IEntity> mChildren = new ArrayList<IEntity>();
	private final List<IEntityModifier> mModifiers = new ArrayList<IEntityModifier>();
	private IEntity mParent;
	private float mX, mY;
	protected float mWidth, mHeight;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private boolean mVisible = true;
	private int mTag = TAG_INVALID;

	public Entity() { this(0, 0); }

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public IEntity getParent() { return mParent; }
	public boolean hasParent() { return mParent != null; }

	public void setParent(IEntity pParent) { mParent = pParent; }

	public void attachChild(IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("Entity already has a parent: " + pEntity);
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	public IEntity detachChild(int pTag) {
		for (IEntity child : mChildren) {
			if (child.getTag() == pTag) {
				detachChild(child);
				return child;
			}
		}
		return null;
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }
	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setX(float pX) { mX = pX; }

	public void setY(float pY) { mY = pY; }

	public void setPosition(float pX, float pY) {
		setX(pX);
		setY(pY);
	}

	public float getWidth() { return mWidth; }

	public float getHeight() { return mHeight; }

	public void setColor(Color pColor) {
		mRed = pColor.getRed();
		mGreen = pColor.getGreen();
		mBlue = pColor.getBlue();
		mAlpha = pColor.getAlpha();
	}

	/**
	 * Returns a new Color on each call, so changing it leaves the entity as it was; AndEngine
	 * returns the entity's own Color.
	 */
	public Color getColor() { return new Color(mRed, mGreen, mBlue, mAlpha); }
	public void setAlpha(float pAlpha) { mAlpha = pAlpha; }
	public float getAlpha() { return mAlpha; }
	public void setVisible(boolean pVisible) { mVisible = pVisible; }
	public boolean isVisible() { return mVisible; }
	public void setTag(int pTag) { mTag = pTag; }
	public int getTag() { return mTag; }
	public void registerEntityModifier(IEntityModifier pEntityModifier) { mModifiers.add(pEntityModifier); }
	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) { return mModifiers.remove(pEntityModifier); }

	public void clearEntityModifiers() { mModifiers.clear(); }

	/** Advances the modifiers (finished ones are dropped), then the children. */
	public void onUpdate(float pSecondsElapsed) {
		for (IEntityModifier modifier : new ArrayList<IEntityModifier>(mModifiers)) {
			if (!mModifiers.contains(modifier)) {
				continue; // unregistered by an earlier modifier's listener in this pass
			}
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				mModifiers.remove(modifier);
			}
		}
		for (IEntity child : new ArrayList<IEntity>(mChildren)) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	public void dispose() { } // frees nothing: nothing is held on a GPU


	/** Top-left corner in scene coordinates: own position plus that of every ancestor. */
	private float[] getScenePosition() {
		// Sums offsets only, with no rotation or scale, so contains() tests a plain box; AndEngine
		// maps through each ancestor's transformation.
		float x = getX(), y = getY();
		for (IEntity p = getParent(); p != null; p = p.getParent()) {
			x += p.getX();
			y += p.getY();
		}
		return new float[] { x, y };
	}

	public boolean contains(float pX, float pY) {
		float[] local = convertSceneCoordinatesToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[1] >= 0 && local[0] <= getWidth() && local[1] <= getHeight();
	}

	public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
		float[] origin = getScenePosition();
		return new float[] { pX - origin[0], pY - origin[1] };
	}
}

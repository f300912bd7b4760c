// Stand-in for AndEngine (stubs/andengine): a node of the scene tree with position, size, colour and modifiers.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity {
	IEntity getParent();
	boolean hasParent();
	void setParent(IEntity pParent);
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	IEntity detachChild(int pTag);
	int getChildCount();
	IEntity getChildByIndex(int pIndex);
	float getX();
	float getY();
	void setX(float pX);
	void setY(float pY);
	void setPosition(float pX, float pY);
	float getWidth();
	float getHeight();
	void setColor(Color pColor);
	Color getColor();
	void setAlpha(float pAlpha);
	float getAlpha();
	void setVisible(boolean pVisible);
	boolean isVisible();
	void setTag(int pTag);
	int getTag();
	void registerEntityModifier(IEntityModifier pEntityModifier);
	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
	void clearEntityModifiers();
	void onUpdate(float pSecondsElapsed);
	void dispose();
}

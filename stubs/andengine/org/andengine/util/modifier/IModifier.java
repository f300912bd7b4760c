// Stand-in for AndEngine (stubs/andengine): something that changes an item over time.
package org.andengine.util.modifier;

public interface IModifier<T> {
	float onUpdate(float pSecondsElapsed, T pItem);
	boolean isFinished();
	IModifier<T> deepCopy();
}

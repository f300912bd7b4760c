// Stand-in for AndEngine (stubs/andengine): the screen orientation a game asks for.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED,
	PORTRAIT_FIXED
}

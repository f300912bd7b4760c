// Stand-in for AndEngine (stubs/andengine): GL state handed to draw hooks; nothing is drawn here.
package org.andengine.opengl.util;

public class GLState {
	public void enableDither() {
	}
}

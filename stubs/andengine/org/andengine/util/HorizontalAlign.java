// Stand-in for AndEngine (stubs/andengine): horizontal text alignment.
package org.andengine.util;

public enum HorizontalAlign {
	LEFT,
	CENTER,
	RIGHT
}

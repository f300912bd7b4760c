// Stand-in for AndEngine (stubs/andengine): font manager passed to fonts; holds nothing.
package org.andengine.opengl.font;

public class FontManager {
}

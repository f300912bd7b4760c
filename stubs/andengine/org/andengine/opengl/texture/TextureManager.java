// Stand-in for AndEngine (stubs/andengine): texture manager passed to atlases; holds nothing.
package org.andengine.opengl.texture;

public class TextureManager {
}

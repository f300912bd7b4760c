// Stand-in for AndEngine (stubs/andengine): holds the asset base path for font files.
package org.andengine.opengl.font;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }
}

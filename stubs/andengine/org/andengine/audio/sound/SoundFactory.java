// Stand-in for AndEngine (stubs/andengine): makes Sounds of assets under a base path; the asset must exist.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Sound();
	}
}

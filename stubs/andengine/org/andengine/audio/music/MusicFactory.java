// Stand-in for AndEngine (stubs/andengine): makes Music of an asset, which must exist.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		return new Music();
	}
}

// Stand-in for AndEngine (stubs/andengine): a music track that plays nothing but keeps its play state.
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying, mLooping;
	private int mPosition;

	Music() {
	}

	public void play() { mPlaying = true; }

	public void pause() { mPlaying = false; }

	public boolean isPlaying() { return mPlaying; }
	public void seekTo(int pMilliseconds) { mPosition = pMilliseconds; }
	public int getPosition() { return mPosition; }
	public void setLooping(boolean pLooping) { mLooping = pLooping; }
	public boolean isLooping() { return mLooping; }
}

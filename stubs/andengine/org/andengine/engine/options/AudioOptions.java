// Stand-in for AndEngine (stubs/andengine): whether the game asks for music and sound.
package org.andengine.engine.options;

public class AudioOptions {
	private boolean mNeedsMusic, mNeedsSound;

	public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
		mNeedsMusic = pNeedsMusic;
		return this;
	}

	public AudioOptions setNeedsSound(boolean pNeedsSound) {
		mNeedsSound = pNeedsSound;
		return this;
	}
}

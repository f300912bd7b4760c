// Stand-in for AndEngine (stubs/andengine): a sound effect; play() plays nothing.
package org.andengine.audio.sound;

public class Sound {
	Sound() {
	}

	public void play() {
	}
}

// Stand-in for AndEngine (stubs/andengine): sound manager passed to sounds; holds nothing.
package org.andengine.audio.sound;

public class SoundManager {
}

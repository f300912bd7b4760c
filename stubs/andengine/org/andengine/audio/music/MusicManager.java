// Stand-in for AndEngine (stubs/andengine): music manager passed to music; holds nothing.
package org.andengine.audio.music;

public class MusicManager {
}

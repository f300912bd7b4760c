// Stand-in for AndEngine (stubs/andengine): an Engine whose frames run at the given rate.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	public LimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) { super(pEngineOptions, pFramesPerSecond); }
}

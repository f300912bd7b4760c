// Stand-in for AndEngine (stubs/andengine): a resolution policy that keeps a width/height ratio (unused: nothing is rendered).
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}

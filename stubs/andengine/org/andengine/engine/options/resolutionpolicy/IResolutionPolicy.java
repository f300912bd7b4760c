// Stand-in for AndEngine (stubs/andengine): how the render surface is sized (nothing is rendered here).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}

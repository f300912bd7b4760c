// Stand-in for AndEngine (stubs/andengine): options of a Text (its alignment).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	private final HorizontalAlign mHorizontalAlign;

	public TextOptions(HorizontalAlign pHorizontalAlign) { mHorizontalAlign = pHorizontalAlign; }
}

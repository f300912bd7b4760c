// Stand-in for AndEngine (stubs/andengine): changes an entity's alpha linearly.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {
	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) { this(pDuration, pFromAlpha, pToAlpha, null); }

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IEntityModifierListener pListener) {
		super(pDuration, pFromAlpha, pToAlpha, pListener);
	}

	@Override protected void onSetValue(IEntity pItem, float pValue) { pItem.setAlpha(pValue); }
	@Override public AlphaModifier deepCopy() { return new AlphaModifier(mDuration, mFrom, mTo, mListener); }
}

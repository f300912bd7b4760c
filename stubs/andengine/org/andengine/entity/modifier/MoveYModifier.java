// Stand-in for AndEngine (stubs/andengine): moves an entity's y linearly.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveYModifier extends SingleValueSpanEntityModifier {
	public MoveYModifier(float pDuration, float pFromY, float pToY) { this(pDuration, pFromY, pToY, null); }

	public MoveYModifier(float pDuration, float pFromY, float pToY, IEntityModifierListener pListener) {
		super(pDuration, pFromY, pToY, pListener);
	}

	@Override protected void onSetValue(IEntity pItem, float pValue) { pItem.setY(pValue); }
	@Override public MoveYModifier deepCopy() { return new MoveYModifier(mDuration, mFrom, mTo, mListener); }
}

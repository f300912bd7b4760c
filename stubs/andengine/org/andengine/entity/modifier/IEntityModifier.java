// Stand-in for AndEngine (stubs/andengine): a modifier of entities, with its listener.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	@Override
	IEntityModifier deepCopy();

	interface IEntityModifierListener {
		void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem);
		void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem);
	}
}

// Stand-in for AndEngine (stubs/andengine): a touchable entity with a menu ID.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IMenuItem extends IEntity, ITouchArea {
	int getID();
}

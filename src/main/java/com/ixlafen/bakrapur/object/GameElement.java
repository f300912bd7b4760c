/*
 * An animated sprite for one falling game item. It carries an element type, a fruit kind and a
 * party index, and forwards every touch to a listener. It also remembers the last entity modifier
 * registered on it, so stopFalling can remove that modifier.
 */
package com.ixlafen.bakrapur.object;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/* This class extends AnimatedSprite class of AndEngine to represent element
object.
*/
public class GameElement extends AnimatedSprite{
	
	public enum FRUIT{
		APPLE,
		GRAPES,
		BANANA,
	}
	
	public enum ElementType{
		PARTY_SYSMBOL,
		FRUIT,
		EGG,
		PARTY_CANDIDATE,
	}
	/**
	 * Public and defaulting to APPLE, so an element whose kind is never set reads as an apple.
	 */
	public FRUIT fruitType = FRUIT.APPLE;
	
	private int partyIndex;
	
	//This modifier is reponsible for moving object
	private IEntityModifier moveYModifier = null;//no movement defined
	
	private ElementType type = ElementType.PARTY_SYSMBOL;
	
	private ElementEventListener eventListener = null;

	public GameElement(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}
	
	public void setEventListner(ElementEventListener _listner){
		this.eventListener = _listner;
	}
	
	public void setElementType(ElementType elementType){
		this.type = elementType;
	}
	
	public ElementType getElementType(){
		return this.type;
	}
	
	@Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
            float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The listener is called without a null check, so setEventListner must run before any
		// touch can reach this sprite.
		eventListener.onTouched(this);
        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                pTouchAreaLocalY);
    }
	
	@Override
	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		super.registerEntityModifier(pEntityModifier);
		// Each registration overwrites the stored modifier, so only the most recent one is tracked
		// and stopFalling removes that one alone.
		moveYModifier = pEntityModifier;
	}
	
	public boolean stopFalling(){
		return unregisterEntityModifier(moveYModifier);
	}

	public int getPartyindex() {
		return partyIndex;
	}

	public void setPartyIndex(int partyIndex) {
		this.partyIndex = partyIndex;
	}

	public interface ElementEventListener{
		public void onTouched(GameElement element);
	}
}

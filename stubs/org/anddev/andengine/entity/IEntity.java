// Stand-in for AndEngine GLES1's IEntity: a node of the scene tree that updates itself and its children.
package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	IEntity getParent();

	void setParent(IEntity pEntity);

	void onUpdate(float pSecondsElapsed);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void setPosition(float pX, float pY);

	void setScale(float pScale);

	void setColor(float pRed, float pGreen, float pBlue);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}

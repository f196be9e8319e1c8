// Stand-in for AndEngine GLES1's IModifier: a timed change of an item, advanced by update time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	IModifier<T> deepCopy();

	/** Advances by up to pSecondsElapsed and returns the seconds used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	public static interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}

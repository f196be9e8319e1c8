// Stand-in for AndEngine GLES1's BaseEntityModifier: a modifier with a duration; it starts on its first update
// (listener told), sets the value for the elapsed share each update, and finishes clamped at the end (listener told).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public abstract class BaseEntityModifier implements IEntityModifier {
	protected final float mDuration;
	protected final IEntityModifierListener mEntityModifierListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	protected boolean mFinished;

	public BaseEntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		this.mDuration = pDuration;
		this.mEntityModifierListener = pEntityModifierListener;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public final float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			if (this.mEntityModifierListener != null) {
				this.mEntityModifierListener.onModifierStarted(this, pItem);
			}
		}
		final float used = this.onManagedUpdate(pSecondsElapsed, pItem);
		if (this.mFinished && this.mEntityModifierListener != null) {
			this.mEntityModifierListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	/** Advances the modifier, sets mFinished when it is done and returns the seconds used. */
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float left = this.mDuration - this.mSecondsElapsed;
		final float used;
		if (pSecondsElapsed >= left) {
			used = Math.max(left, 0);
			this.mSecondsElapsed = this.mDuration;
			this.mFinished = true;
		} else {
			used = pSecondsElapsed;
			this.mSecondsElapsed += pSecondsElapsed;
		}
		this.onSetValue(pItem, this.mDuration > 0 ? this.mSecondsElapsed / this.mDuration : 1);
		return used;
	}

	protected abstract void onSetValue(IEntity pItem, float pPercentageDone);

	protected static float interpolate(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}
}

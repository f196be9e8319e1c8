// Stand-in for AndEngine GLES1's AnimatedSprite: steps through its tiles with update time, forever or for
// loopCount+1 rounds, then tells its listener.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Every frame gets the same duration here; AndEngine's AnimatedSprite also takes per-frame
 * durations and tile ranges, and can stop a running animation.
 */
public class AnimatedSprite extends TiledSprite {
	public static interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private static final int LOOP_INFINITE = -1;

	private boolean mAnimationRunning;
	private long mFrameMillis;
	private int mLoopCount;
	private double mAnimationSeconds;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite animate(final long pFrameDurationEach) {
		return this.animate(pFrameDurationEach, LOOP_INFINITE, null);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
		if (this.getTileCount() < 2 || pFrameDurationEach <= 0) {
			throw new IllegalArgumentException("An animation needs at least 2 tiles and a positive frame duration.");
		}
		this.mFrameMillis = pFrameDurationEach;
		this.mLoopCount = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationSeconds = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(0);
		return this;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		this.mAnimationSeconds += pSecondsElapsed;
		final int tileCount = this.getTileCount();
		final long frame = (long) (this.mAnimationSeconds * 1000 / this.mFrameMillis);
		if (this.mLoopCount != LOOP_INFINITE && frame >= (long) tileCount * (this.mLoopCount + 1)) {
			this.mAnimationRunning = false;
			this.setCurrentTileIndex(tileCount - 1);
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationEnd(this);
			}
		} else {
			this.setCurrentTileIndex((int) (frame % tileCount));
		}
	}
}

// Stand-in for cocos2d-android's CCParticleSystem: keeps the emitter settings subclasses write and, while
// running, its age; with autoRemoveOnFinish it removes itself once the emission (duration) and the last
// particle's life are over. No particles are simulated or drawn.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

/**
 * Unlike cocos2d-android, auto-removal here is timed: duration 2, life 1, lifeVar 0.5 removes at
 * age 3.5; a negative duration never removes.
 */
public abstract class CCParticleSystem extends CCNode {
	public static final int kCCParticleModeGravity = 0;
	public static final int kCCParticleStartSizeEqualToEndSize = -1;

	protected float duration = -1;
	protected float angle;
	protected float angleVar;
	protected float life;
	protected float lifeVar;
	protected float emissionRate;
	protected int totalParticles;
	protected CGPoint posVar = CGPoint.zero();
	protected ccColor4F startColor = new ccColor4F();
	protected ccColor4F startColorVar = new ccColor4F();
	protected ccColor4F endColor = new ccColor4F();
	protected ccColor4F endColorVar = new ccColor4F();

	private ccBlendFunc blendFunc = new ccBlendFunc(1, 0x0303);
	private CCTexture2D texture;
	private boolean blendAdditive;
	private boolean autoRemoveOnFinish;
	private float age;

	protected CCParticleSystem(int numberOfParticles) {
		totalParticles = numberOfParticles;
		schedule("update", 0);
	}

	public void update(float dt) {
		age += dt;
		if (autoRemoveOnFinish && duration >= 0 && age >= duration + life + lifeVar) {
			removeSelf();
		}
	}

	/**
	 * Ignores its argument, as do the setters below through setEndSize.
	 */
	public void setEmitterMode(int mode) {
	}

	public void setGravity(CGPoint g) {
	}

	public void setSpeed(float s) {
	}

	public void setSpeedVar(float s) {
	}

	public void setRadialAccel(float a) {
	}

	public void setRadialAccelVar(float a) {
	}

	public void setTangentialAccel(float a) {
	}

	public void setTangentialAccelVar(float a) {
	}

	public void setStartSize(float s) {
	}

	public void setStartSizeVar(float s) {
	}

	public void setEndSize(float s) {
	}

	public void setBlendAdditive(boolean additive) {
		blendAdditive = additive;
	}

	public void setTexture(CCTexture2D tex) {
		texture = tex;
	}

	public void setAutoRemoveOnFinish(boolean remove) {
		autoRemoveOnFinish = remove;
	}

	public ccBlendFunc getBlendFunc() {
		return blendFunc;
	}

	public void setBlendFunc(ccBlendFunc f) {
		blendFunc = f;
	}
}

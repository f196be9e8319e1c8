/*
 * Sets up a quad particle system that fires one short burst. For 0.1 seconds it emits particles
 * from the window centre in every direction, with no gravity. The particles start purplish and
 * fade to fully transparent over about three seconds. Callers get an instance through node() or
 * node_2(), and the default constructor passes a capacity of 700. The blend-function getter always
 * returns null and the setter ignores its argument.
 */
package com.obdatro.englishcity.ne;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class CCFireWorks extends CCQuadParticleSystem {
		public static CCNode node() {
			return node_2();
		}

		public static CCParticleSystem node_2() {
			return new CCFireWorks();
		}

		protected CCFireWorks() {
			this(700);
		}

		protected CCFireWorks(int p) {
			super(p);

			// duration
			duration = 0.1f;
			setEmitterMode(kCCParticleModeGravity);

			// Gravity mode: gravity
			setGravity(CGPoint.ccp(0, 0));

			// Gravity mode: speed of particles
			setSpeed(100);
			setSpeedVar(80);

			// Gravity mode: radial
			setRadialAccel(0);
			setRadialAccelVar(0);

			// Gravity mode: tangential
			setTangentialAccel(0);
			setTangentialAccelVar(0);

			// angle
			angle = 90;
			// A base angle of 90 with a variance of 360 covers the whole circle, so particles
			// leave the centre in all directions.
			angleVar = 360;

			// The window size is read when the object is built, so the director must already know
			// the screen size at that point.
			CGSize winSize = CCDirector.sharedDirector().winSize();

			// position
			setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
			posVar = CGPoint.zero();

			// life of particles
			life = 3;
			lifeVar = 1;

			// size, in pixels
			setStartSize(15.0f);
			setStartSizeVar(10.0f);
			// An end size equal to the start size means particles keep their starting size for
			// their whole life.
			setEndSize(kCCParticleStartSizeEqualToEndSize);

			// emits per second
			emissionRate = totalParticles / duration;

			// color of particles
			startColor.r = 0.7f;
			startColor.g = 0.4f;
			startColor.b = 0.7f;
			startColor.a = 1.0f;
			startColorVar.r = 0.3f;
			startColorVar.g = 0.3f;
			startColorVar.b = 0.3f;
			startColorVar.a = 0.0f;
			endColor.r = 0.3f;
			endColor.g = 0.3f;
			endColor.b = 0.3f;
			// End alpha is 0 with no variance, so every particle finishes fully transparent.
			endColor.a = 0.0f;
			endColorVar.r = 0.3f;
			endColorVar.g = 0.3f;
			endColorVar.b = 0.3f;
			endColorVar.a = 0.0f;

			// additive
			setBlendAdditive(false);
		}

		@Override
		public ccBlendFunc getBlendFunc() {
			return null;
		}

		@Override
		public void setBlendFunc(ccBlendFunc blendFunc) {
		}

	}

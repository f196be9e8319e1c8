// Stand-in for cocos2d-android's CCQuadParticleSystem: the concrete particle system the project subclasses.
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
	protected CCQuadParticleSystem(int numberOfParticles) {
		super(numberOfParticles);
	}
}

// Stand-in for AndEngine GLES1's ColorModifier: moves an entity's colour linearly, each channel from/to in turn.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ColorModifier extends BaseEntityModifier {
	private final float mFromRed;
	private final float mToRed;
	private final float mFromGreen;
	private final float mToGreen;
	private final float mFromBlue;
	private final float mToBlue;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		// The listener is always null here; AndEngine's ColorModifier also has constructors that
		// take a modifier listener or an ease function.
		super(pDuration, null);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setColor(interpolate(this.mFromRed, this.mToRed, pPercentageDone), interpolate(this.mFromGreen, this.mToGreen, pPercentageDone),
				interpolate(this.mFromBlue, this.mToBlue, pPercentageDone));
	}

	@Override
	public ColorModifier deepCopy() {
		return new ColorModifier(this.mDuration, this.mFromRed, this.mToRed, this.mFromGreen, this.mToGreen, this.mFromBlue, this.mToBlue);
	}
}

// Stand-in for AndEngine GLES1's PathModifier: moves an entity's top-left corner along waypoints, sharing the
// duration among the segments by their length.
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;

public class PathModifier extends BaseEntityModifier {
	public static class Path {
		private final ArrayList<float[]> mPoints;

		/**
		 * The capacity only presizes the list and more waypoints can be added, whereas AndEngine's
		 * Path holds exactly that many in fixed arrays.
		 */
		public Path(final int pCapacity) {
			this.mPoints = new ArrayList<float[]>(pCapacity);
		}

		public Path to(final float pX, final float pY) {
			this.mPoints.add(new float[] { pX, pY });
			return this;
		}
	}

	private final Path mPath;
	private final float[] mSegmentLengths;
	private final float mLength;

	public PathModifier(final float pDuration, final Path pPath) {
		// There is no path listener here; AndEngine's PathModifier can take one that is told as
		// each waypoint is reached.
		super(pDuration, null);
		final int count = pPath.mPoints.size();
		if (count < 2) {
			throw new IllegalArgumentException("Path needs at least 2 waypoints!");
		}
		this.mPath = pPath;
		this.mSegmentLengths = new float[count - 1];
		float length = 0;
		for (int i = 0; i < count - 1; i++) {
			final float[] from = pPath.mPoints.get(i);
			final float[] to = pPath.mPoints.get(i + 1);
			this.mSegmentLengths[i] = (float) Math.hypot(to[0] - from[0], to[1] - from[1]);
			length += this.mSegmentLengths[i];
		}
		this.mLength = length;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		float distance = this.mLength * pPercentageDone;
		for (int i = 0; i < this.mSegmentLengths.length; i++) {
			final float segment = this.mSegmentLengths[i];
			if (distance <= segment || i == this.mSegmentLengths.length - 1) {
				final float[] from = this.mPath.mPoints.get(i);
				final float[] to = this.mPath.mPoints.get(i + 1);
				final float share = segment > 0 ? Math.min(distance / segment, 1) : 1;
				pItem.setPosition(interpolate(from[0], to[0], share), interpolate(from[1], to[1], share));
				return;
			}
			distance -= segment;
		}
	}

	@Override
	public PathModifier deepCopy() {
		return new PathModifier(this.mDuration, this.mPath);
	}
}

/*
 * Square-root easing on each half, mirrored at 0.5: fast at both ends, slower through the middle;
 * 0.125 maps to 0.25.
 */
package com.ys.winner.space.views;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {


	private static double POW = 0.5;

	@Override
	public float getInterpolation(float value) {
		//[0, 0.5]
		if(value < 0.5)
			return 0.5f * (float) Math.pow(2 * value, POW);
		return 0.5f * (2 - (float) Math.pow(2 * (1-value), POW));
	}
}

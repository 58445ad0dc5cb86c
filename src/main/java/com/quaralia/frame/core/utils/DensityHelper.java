/*
 * Converts dp to pixels, rounding to the nearest pixel; for example, 90dp at density 1.5 gives
 * 135.
 */
package com.quaralia.frame.core.utils;

import android.content.Context;

public class DensityHelper {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

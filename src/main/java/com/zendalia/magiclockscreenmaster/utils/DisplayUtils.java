/*
 * Converts density-independent pixels to pixels using the application's display metrics.
 */
package com.zendalia.magiclockscreenmaster.utils;

import android.util.DisplayMetrics;

import com.zendalia.magiclockscreenmaster.HjApplication;

public class DisplayUtils {
	public static int dpToPx(float dp) {
		DisplayMetrics dm = HjApplication.getMyContext().getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds to nearest, e.g. 3dp at density 1.5 gives 5.
		return (int) (dm.density * dp + 0.5f);
	}
}

/*
 * Converts dp to pixels: 10 dp at 480 dpi gives 10*480/160 = 30 px.
 */
package com.syvelix.archivertool;

import android.content.Context;

public class ResizeHelper {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}

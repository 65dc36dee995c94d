// Stand-in for the card-view module's ShadowHelper: how much padding a card keeps around its content
// for a shadow of a given size, optionally also for its rounded corners.
package com.sollavel.wmzx.customcardview.library;

public class ShadowHelper {
    /** A shadow reaches further below the card than beside it. */
    private static final float SHADOW_MULTIPLIER = 1.5f;
    /** Part of the corner radius a square inset would cut off: 1 - cos(45 degrees). */
    private static final float CORNER_INSET = (float) (1 - Math.cos(Math.toRadians(45)));

    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return maxShadowSize * SHADOW_MULTIPLIER + CORNER_INSET * cornerRadius;
        }
        return maxShadowSize * SHADOW_MULTIPLIER;
    }

    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return maxShadowSize + CORNER_INSET * cornerRadius;
        }
        return maxShadowSize;
    }
}

// Stand-in for the card-view module's CardViewDelegate (the half of the module missing from the
// tree): what a CardViewApi implementation may ask of the card it draws.
package com.sollavel.wmzx.cardviewlibrary.library;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardViewDelegate {
    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();

    void setShadowPadding(int left, int top, int right, int bottom);

    View getCardView();
}

// Stand-in for the card-view module's CardViewApi: the drawing strategy a CardView hands its work to
// (the tree's cardviewlibrary.library.CardViewImpl implements it).
package com.sollavel.wmzx.customcardview.library;

import android.content.Context;
import android.content.res.ColorStateList;

import com.sollavel.wmzx.cardviewlibrary.library.CardViewDelegate;

public interface CardViewApi {
    void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor, float radius,
                    float elevation, float maxElevation, int startShadowColor, int endShadowColor, float inset);

    void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor, float radius,
                    float elevation, float maxElevation, float inset);

    void setRadius(CardViewDelegate cardView, float radius);

    float getRadius(CardViewDelegate cardView);

    void setElevation(CardViewDelegate cardView, float elevation);

    float getElevation(CardViewDelegate cardView);

    void init();

    void setMaxElevation(CardViewDelegate cardView, float maxElevation);

    float getMaxElevation(CardViewDelegate cardView);

    float getMinWidth(CardViewDelegate cardView);

    float getMinHeight(CardViewDelegate cardView);

    void updatePadding(CardViewDelegate cardView);

    void resetMaxElevation(CardViewDelegate cardView);

    void resetMaxElevationCompat(CardViewDelegate cardView);

    void setCardBackground(CardViewDelegate cardView, ColorStateList backgroundColor);

    ColorStateList getCardBackgroundColor(CardViewDelegate cardView);
}

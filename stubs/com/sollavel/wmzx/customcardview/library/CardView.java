// Stand-in for the card-view module's CardView: a FrameLayout with rounded corners, a background
// colour and an elevation shadow, drawn by the tree's CardViewImpl (through CardViewDelegate). It
// reads the support CardView attributes (cardBackgroundColor, cardCornerRadius, cardElevation,
// cardMaxElevation, cardUseCompatPadding, cardPreventCornerOverlap, contentPadding*).
package com.sollavel.wmzx.customcardview.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sollavel.wmzx.cardviewlibrary.library.CardViewDelegate;
import com.sollavel.wmzx.cardviewlibrary.library.CardViewImpl;

public class CardView extends FrameLayout {
    private static final CardViewApi IMPL = new CardViewImpl();

    static {
        IMPL.init();
    }

    private boolean compatPadding;
    private boolean preventCornerOverlap;
    private final Rect contentPadding = new Rect();
    private final Rect shadowBounds = new Rect();

    private final CardViewDelegate delegate = new CardViewDelegate() {
        private Drawable cardBackground;

        @Override
        public void setCardBackground(Drawable drawable) {
            cardBackground = drawable;
            setBackground(drawable);
        }

        @Override
        public Drawable getCardBackground() {
            return cardBackground;
        }

        @Override
        public boolean getUseCompatPadding() {
            return compatPadding;
        }

        @Override
        public boolean getPreventCornerOverlap() {
            return preventCornerOverlap;
        }

        @Override
        public void setShadowPadding(int left, int top, int right, int bottom) {
            shadowBounds.set(left, top, right, bottom);
            CardView.super.setPadding(left + contentPadding.left, top + contentPadding.top,
                    right + contentPadding.right, bottom + contentPadding.bottom);
        }

        @Override
        public View getCardView() {
            return CardView.this;
        }
    };

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.v7.cardview.R.styleable.CardView, defStyleAttr, 0);
        ColorStateList backgroundColor;
        if (a.hasValue(android.support.v7.cardview.R.styleable.CardView_cardBackgroundColor)) {
            backgroundColor = a.getColorStateList(android.support.v7.cardview.R.styleable.CardView_cardBackgroundColor);
        } else {
            backgroundColor = ColorStateList.valueOf(getResources().getColor(android.support.v7.cardview.R.color.cardview_light_background));
        }
        float radius = a.getDimension(android.support.v7.cardview.R.styleable.CardView_cardCornerRadius, 0);
        float elevation = a.getDimension(android.support.v7.cardview.R.styleable.CardView_cardElevation, 0);
        float maxElevation = a.getDimension(android.support.v7.cardview.R.styleable.CardView_cardMaxElevation, 0);
        compatPadding = a.getBoolean(android.support.v7.cardview.R.styleable.CardView_cardUseCompatPadding, false);
        preventCornerOverlap = a.getBoolean(android.support.v7.cardview.R.styleable.CardView_cardPreventCornerOverlap, true);
        int padding = a.getDimensionPixelSize(android.support.v7.cardview.R.styleable.CardView_contentPadding, 0);
        contentPadding.left = a.getDimensionPixelSize(android.support.v7.cardview.R.styleable.CardView_contentPaddingLeft, padding);
        contentPadding.top = a.getDimensionPixelSize(android.support.v7.cardview.R.styleable.CardView_contentPaddingTop, padding);
        contentPadding.right = a.getDimensionPixelSize(android.support.v7.cardview.R.styleable.CardView_contentPaddingRight, padding);
        contentPadding.bottom = a.getDimensionPixelSize(android.support.v7.cardview.R.styleable.CardView_contentPaddingBottom, padding);
        a.recycle();
        if (elevation > maxElevation) {
            maxElevation = elevation;
        }
        IMPL.initialize(delegate, context, backgroundColor, radius, elevation, maxElevation, 0f);
    }

    /** Padding between the card's edge (inside the shadow) and its children. */
    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding.set(left, top, right, bottom);
        IMPL.updatePadding(delegate);
    }
}

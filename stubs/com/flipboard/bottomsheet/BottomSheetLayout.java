// Stand-in for Flipboard bottomsheet-core (flipboard.bottomsheet.BottomSheetLayout), written from the
// app's calls: a FrameLayout that shows one view as a sheet rising from the bottom, first peeked
// (setPeekSheetTranslation) and then expanded, with a shade behind it; tapping the shade or
// dismissSheet() dismisses it. No drag gestures.
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN,
        PREPARING,
        PEEKED,
        EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private static final long ANIMATION_DURATION = 300;

    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<>();
    private final List<OnSheetStateChangeListener> stateListeners = new ArrayList<>();
    private ViewTransformer viewTransformer;

    private final View shade;
    private View sheetView;
    private State state = State.HIDDEN;
    private float sheetTranslation;
    private int peekSheetTranslation = -1;
    private ValueAnimator animator;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shade = new View(context);
        shade.setBackgroundColor(Color.BLACK);
        shade.setAlpha(0f);
        shade.setVisibility(GONE);
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDefaultViewTransformer(ViewTransformer transformer) {
        this.viewTransformer = transformer;
    }

    public void setPeekSheetTranslation(int peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
    }

    /** addOnSheetDismissedListener */
    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    /** addOnSheetStateChangeListener */
    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public State getState() {
        return state;
    }

    /** Whether a sheet is showing (peeked or expanded). */
    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    /** Shows view as the sheet, peeked first when a peek height is set and smaller than it. */
    public void showWithSheetView(final View view) {
        if (view == sheetView && state != State.HIDDEN) {
            return;
        }
        // When a different sheet is already up, this stub cancels its animation and removes it at
        // once, without calling the dismissed listeners; the Flipboard library instead first
        // dismisses the showing sheet, with its animation and dismissed listeners, and only then
        // shows the new one.
        if (sheetView != null) {
            cancelAnimation();
            removeView(sheetView);
        }
        sheetView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams given = view.getLayoutParams();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                given != null ? given.height : LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        shade.bringToFront();
        shade.setVisibility(VISIBLE);
        addView(view, params);
        setState(State.PREPARING);
        setSheetTranslation(0);
        // Waits for the sheet's first layout, which gives its height.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (sheetView != view || state != State.PREPARING) {
                    return true;
                }
                float max = getMaxSheetTranslation();
                if (peekSheetTranslation > 0 && peekSheetTranslation < max) {
                    animateTo(peekSheetTranslation, State.PEEKED);
                } else {
                    animateTo(max, State.EXPANDED);
                }
                return true;
            }
        });
    }

    /** Expands the sheet to its full height. */
    public void expandSheet() {
        if (sheetView == null || state == State.HIDDEN) {
            return;
        }
        animateTo(getMaxSheetTranslation(), State.EXPANDED);
    }

    /** Dismisses the sheet; the dismissed listeners are told once it is gone. */
    public void dismissSheet() {
        if (sheetView == null || state == State.HIDDEN) {
            return;
        }
        final View dismissed = sheetView;
        animateSheet(0f, new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || sheetView != dismissed) {
                    return;
                }
                removeView(dismissed);
                sheetView = null;
                shade.setVisibility(GONE);
                setState(State.HIDDEN);
                for (OnSheetDismissedListener listener : new ArrayList<>(dismissedListeners)) {
                    listener.onDismissed(BottomSheetLayout.this);
                }
            }
        });
    }

    private float getMaxSheetTranslation() {
        if (sheetView == null) {
            return 0f;
        }
        return Math.min(sheetView.getHeight(), getHeight());
    }

    private void animateTo(float target, final State endState) {
        animateSheet(target, new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setState(endState);
                }
            }
        });
    }

    /** Moves the sheet from where it is to the target, telling the listener how the move ends. */
    private void animateSheet(float target, Animator.AnimatorListener listener) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(sheetTranslation, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSheetTranslation((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setSheetTranslation(float translation) {
        sheetTranslation = translation;
        if (sheetView == null) {
            return;
        }
        float max = getMaxSheetTranslation();
        float peek = peekSheetTranslation > 0 ? Math.min(peekSheetTranslation, max) : max;
        if (viewTransformer != null) {
            viewTransformer.transformView(translation, max, peek, this, sheetView);
            shade.setAlpha(viewTransformer.getDimAlpha(translation, max, peek, this, sheetView));
        } else {
            shade.setAlpha(max > 0 ? 0.4f * translation / max : 0f);
        }
        sheetView.setTranslationY(sheetView.getHeight() - translation);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sheetView != null) {
            sheetView.setTranslationY(sheetView.getHeight() - sheetTranslation);
        }
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (OnSheetStateChangeListener listener : new ArrayList<>(stateListeners)) {
            listener.onSheetStateChanged(newState);
        }
    }
}

/*
 * ButterKnife binder for PaintOptionMenu. It finds each annotated view in the inflated layout,
 * casts the image buttons to ImageView and the container to RelativeLayout, and attaches a
 * debounced click listener for each click handler. unbind works once: it clears the target and
 * removes all seven listeners, so the views stop calling back into the menu.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PaintOptionMenu_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value means the bindings are already released.
     */
    private PaintOptionMenu target;

    /**
     * Views with click listeners are kept so unbind can detach them. The dividers and the
     * container have no listener and are not kept.
     */
    private View hideView;
    private View editView;
    private View paintView;
    private View paintSizeView;
    private View curveView;
    private View styleView;
    private View colorView;

    public PaintOptionMenu_ViewBinding(final PaintOptionMenu target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description if the id is missing from the layout,
        // so every one of these views must exist.
        target.mDivider0 = Utils.findRequiredView(source, R.id.divider_0, "field 'mDivider0'");
        target.mDivider1 = Utils.findRequiredView(source, R.id.divider_1, "field 'mDivider1'");
        // The curve button is both a field and a click source, so the same view is cast into the
        // field and given a listener.
        view = Utils.findRequiredView(source, R.id.iv_curve, "field 'mIvCurve' and method 'showCurveWindow'");
        target.mIvCurve = Utils.castView(view, R.id.iv_curve, "field 'mIvCurve'", ImageView.class);
        curveView = view;
        // DebouncingOnClickListener drops clicks that arrive after a handled one until it
        // re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showCurveWindow();
            }
        });
        view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_edit,
                "field 'mIvEdit' and method 'switchToEditMode'");
        target.mIvEdit = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_edit, "field 'mIvEdit'",
                ImageView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchToEditMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_paint, "field 'mIvPaint' and method 'switchToPaintMode'");
        target.mIvPaint = Utils.castView(view, R.id.iv_paint, "field 'mIvPaint'", ImageView.class);
        paintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchToPaintMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_paint_size, "field 'mIvPaintSize' and method 'clickPaintSize'");
        target.mIvPaintSize = Utils.castView(view, R.id.iv_paint_size, "field 'mIvPaintSize'", ImageView.class);
        paintSizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPaintSize();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_color, "field 'mIvColor' and method 'clickColor'");
        target.mIvColor = Utils.castView(view, R.id.iv_color, "field 'mIvColor'", ImageView.class);
        colorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickColor();
            }
        });
        // The container takes no clicks, so it is found and cast in one step.
        target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.option_container, "field 'mMenuContainer'", RelativeLayout.class);
        // The hide and style buttons bind only methods, so this class keeps the view for unbind
        // but the target gets no field.
        view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_hide, "method 'hideClicked'");
        hideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_style, "method 'paintClicked'");
        styleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.paintClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws IllegalStateException instead of touching views whose references
        // were already dropped.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Each listener is removed before its stored view reference is dropped. The fields on the
        // target are left as they are.
        curveView.setOnClickListener(null);
        curveView = null;
        editView.setOnClickListener(null);
        editView = null;
        paintView.setOnClickListener(null);
        paintView = null;
        paintSizeView.setOnClickListener(null);
        paintSizeView = null;
        colorView.setOnClickListener(null);
        colorView = null;
        hideView.setOnClickListener(null);
        hideView = null;
        styleView.setOnClickListener(null);
        styleView = null;

    }
}

/*
 * Drives the paint toolbar. It inflates the option layout, switches the paint panel between edit
 * mode and drawing mode, and opens one of three pop-up selectors (color, stroke size or line
 * style) inside one shared container. Its state lives in three fields: currentMode names the open
 * selector, paintSize is the size index that sets the panel's stroke width and the size icon, and
 * curveMode mirrors the panel's curve setting. getView reloads this state from the panel before
 * returning the view. Selector callbacks write the user's choice into the panel and close the
 * pop-up.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.ui.edit.ColorPaintSizeSelector;
import com.elrebex.diary.ui.edit.PaintColorSelector;
import com.elrebex.diary.ui.edit.PaintLineSelector;
import com.elrebex.diary.ui.edit.PaintSizeSelector;
import com.elrebex.diary.ui.paint.PaintPanel;
import com.elrebex.diary.ui.paint.PaintType;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * 涂鸦选项界面
 */

public class PaintOptionMenu implements PaintColorSelector.ColorChangeListener,
        PaintLineSelector.LineSelectListener, PaintSizeSelector.OnSizeSelectedListener {
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    @BindView(R.id.iv_paint)
    ImageView mIvPaint;
    @BindView(R.id.iv_paint_size)
    ImageView mIvPaintSize;
    @BindView(R.id.iv_color)
    ImageView mIvColor;
    @BindView(R.id.iv_curve)
    ImageView mIvCurve;
    @BindView(R.id.divider_0)
    View mDivider0;
    @BindView(R.id.divider_1)
    View mDivider1;
    @BindView(R.id.option_container)
    RelativeLayout mMenuContainer;


    private Context context;
    private View rootView;

    private Drawable lineIcon;
    private Drawable curveIcon;

    private PaintLineSelector lineSelector;
    private PaintSizeSelector sizeSelector;
    private PaintColorSelector colorSelector;
    private ColorPaintSizeSelector colorSizeSelector;

    private PaintPanel paintPanel;
    private EditorCallback host;

    /**
     * Index of the open selector: 0 none, 1 color, 2 size, 3 line style. These match the cases in
     * selectMenu.
     */
    private int currentMode = 0;
    private boolean curveMode = true;
    /**
     * Size index, 0 to 7 in the icon table. It starts at 2 and is capped at 3 when getView runs
     * outside color mode.
     */
    private int paintSize = 2;

    public PaintOptionMenu(Context context, PaintPanel paintPanel, EditorCallback host) {
        this.context = context;
        this.paintPanel = paintPanel;
        this.host = host;
        initView();
    }

    private void initView() {
        rootView = View.inflate(context, R.layout.layout_menu_paint_option, null);
        ButterKnife.bind(this, rootView);
        // Both line-style icons are loaded once here, and updateCurveIcon reuses them each time.
        lineIcon = context.getResources().getDrawable(R.drawable.editpage_line_icon_selected);
        curveIcon = context.getResources().getDrawable(R.drawable.editpage_curve_icon_selected);
    }

    public View getView() {
        // 获取当前PaintEditor的状态
        if (paintPanel.isEditable()) {
            // Each switch method also calls selectMenu(0), which hides any open pop-up.
            switchToPaintMode();
        } else {
            switchToEditMode();
        }
        if (paintPanel.getPaintMode() != PaintType.COLOR) {
            // Outside color mode the index is capped at 3. For example, a value of 5 kept from
            // color mode becomes 3 before it sets the width.
            if (paintSize > 3) {
                paintSize = 3;
            }
        }
        // The size is reapplied on every show, so the panel width follows the current paint type
        // even when the index has not changed.
        applyPaintSize(paintSize);

        curveMode = paintPanel.isCurveMode();

        // The color button stays visible in color mode. In other modes it shows only when the
        // panel allows color changes.
        if (paintPanel.getPaintMode() != PaintType.COLOR && !paintPanel.getCanChangedColor()) {
            mIvColor.setVisibility(View.GONE);
        } else {
            mIvColor.setVisibility(View.VISIBLE);
        }
        updateCurveIcon();

        // 默认都是隐藏
        selectMenu(0);

        return rootView;
    }

    private void applyPaintSize(int size) {
        paintSize = size;
        // The stroke width depends on both the panel's paint type and the size index.
        float width = ScreenDimens.getPaintWidth(paintPanel.getPaintType(), paintSize);
        paintPanel.setPaintWidth(width);
        // Indices 0 to 7 map to size icons 1 to 8. Any other index keeps the current icon,
        // although the width above is still set.
        switch (paintSize) {
            case 0:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size1_normal);
                break;
            case 1:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size2_normal);
                break;
            case 2:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size3_normal);
                break;
            case 3:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size4_normal);
                break;
            case 4:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size5_normal);
                break;
            case 5:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size6_normal);
                break;
            case 6:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size7_normal);
                break;
            case 7:
                mIvPaintSize.setImageResource(R.drawable.editpage_edit_icon_size8_normal);
                break;
        }

        // Only the selector that matches the current paint mode is updated, and only if it already
        // exists. A selector created later copies paintSize when it is built.
        if (paintPanel.getPaintMode() == PaintType.COLOR) {
            if (colorSizeSelector != null) {
                colorSizeSelector.setSelectedSize(size);
            }
        } else {
            if (sizeSelector != null) {
                sizeSelector.setSelectedSize(size);
            }
        }
    }

    @OnClick
    void hideClicked() {
        host.onExitSelect();
    }

    @OnClick
    void paintClicked() {
        host.showFragment(5, null);
        selectMenu(0);
    }

    @OnClick
    void switchToEditMode() {
        // This method clears the scroll view's disallow-intercept flag and switchToPaintMode sets
        // it, so the two modes always leave it in opposite states.
        paintPanel.setEditable(false);
        mIvEdit.setSelected(true);
        mIvPaint.setSelected(false);
        host.resetEditor();
        host.getScrollView().setDisallowInterceptTouchEvent(false);
        selectMenu(0);
    }

    @OnClick
    void switchToPaintMode() {
        // The host gets a null element update before drawing is enabled, the same call the hide
        // button of PaintEditMenu makes.
        host.onElementUpdated(null);

        paintPanel.setEditable(true);
        mIvEdit.setSelected(false);
        mIvPaint.setSelected(true);
        // The size is reapplied on entering drawing mode, so the panel width matches paintSize.
        applyPaintSize(paintSize);
        host.getScrollView().setDisallowInterceptTouchEvent(true);

        selectMenu(0);
    }

    @OnClick
    void clickPaintSize() {
        // Pressing the same button again closes its selector, because selectMenu toggles back to 0
        // when that index is already open.
        selectMenu(2);
    }

    @OnClick
    void showCurveWindow() {
        selectMenu(3);
    }

    @OnClick
    void clickColor() {
        selectMenu(1);
    }

    private void updateCurveIcon() {
        // For tape paint the curve button is hidden. For other types its icon shows curve or line
        // according to curveMode.
        if (paintPanel.getPaintType() == PaintType.TAPE) {
            mIvCurve.setVisibility(View.GONE);
        } else {
            mIvCurve.setVisibility(View.VISIBLE);
            if (curveMode) {
                mIvCurve.setImageDrawable(curveIcon);
            } else {
                mIvCurve.setImageDrawable(lineIcon);
            }
        }
    }

    private void hideMenu() {
        // The children are removed as well as hidden, so no selector view stays attached while the
        // container is gone.
        mMenuContainer.removeAllViews();
        mMenuContainer.setVisibility(View.GONE);
    }

    private void showColorMenu() {
        mMenuContainer.setVisibility(View.VISIBLE);
        // Each selector is created the first time it is needed and reused after that. The color
        // selector is also refreshed with the panel's current color every time it opens.
        if (colorSelector == null) {
            colorSelector = new PaintColorSelector(context);
            colorSelector.setColorChangeListener(this);
        }
        String color = paintPanel.getColor();
        colorSelector.setColor2(color);
        mMenuContainer.removeAllViews();
        mMenuContainer.addView(colorSelector.getView(), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    private void showSizeMenu() {
        mMenuContainer.setVisibility(View.VISIBLE);
        if (paintPanel.getPaintMode() == PaintType.COLOR) {
            showColorSizeSelector();
        } else {
            showPaintSizeSelector();
        }
    }

    private void showColorSizeSelector() {
        if (colorSizeSelector == null) {
            colorSizeSelector = new ColorPaintSizeSelector(context);
            colorSizeSelector.setListener(this);
            // The starting size is set only when the selector is created. Later changes reach it
            // through applyPaintSize.
            colorSizeSelector.setSelectedSize(paintSize);
        }

        mMenuContainer.removeAllViews();
        // The color-mode size selector is centered in a 42dp-high row. The plain size selector
        // below is aligned right with a 43dp margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(42.0F));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMenuContainer.addView(colorSizeSelector.getRootView(), lp);
    }

    private void showPaintSizeSelector() {
        if (sizeSelector == null) {
            sizeSelector = new PaintSizeSelector(context);
            sizeSelector.setListener(this);
            sizeSelector.setSelectedSize(paintSize);
        }

        mMenuContainer.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(42.0F));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = ScreenUtil.dpToPx(43.0F);
        mMenuContainer.addView(sizeSelector.getRootView(), lp);
    }

    private void showLineSelector() {
        mMenuContainer.setVisibility(View.VISIBLE);
        if (lineSelector == null) {
            lineSelector = new PaintLineSelector(context);
            lineSelector.setListener(this);
        }

        mMenuContainer.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (ScreenUtil.dpToPx(107.0F), ScreenUtil.dpToPx(42.0F));
        // The curve button's x inside its grandparent is its parent's left plus its own left. For
        // example, with parent left 200px, button left 40px and width 48px at density 1, the
        // margin is 200 + 40 + 24 - 54 = 210px. That centers the 107dp-wide selector, whose half
        // width rounds to 54dp, under the button.
        int margin = ((View) mIvCurve.getParent()).getLeft() + mIvCurve.getLeft();
        int center = mIvCurve.getWidth() / 2;
        int x = margin + center - ScreenUtil.dpToPx(54.0F);
        lp.leftMargin = x;
        mMenuContainer.addView(lineSelector.getView(), lp);
        // The selector's curve state is refreshed from curveMode every time it opens.
        lineSelector.setCurveSelected(curveMode);
    }

    /**
     * Toggles the selector. Asking for the index that is already open closes it, so selectMenu(2)
     * with currentMode 2 sets 0 and hides; any other index replaces the open one. selectMenu(0)
     * therefore always ends with currentMode 0.
     */
    private void selectMenu(int index) {
        if (currentMode == index) {
            currentMode = 0;
        } else {
            currentMode = index;
        }

        // Only the button of the open selector shows as selected. Index 0 clears all three.
        mIvColor.setSelected(currentMode == 1);
        mIvCurve.setSelected(currentMode == 3);
        mIvPaintSize.setSelected(currentMode == 2);

        switch (currentMode) {
            case 0:
                hideMenu();
                break;
            case 1:
                showColorMenu();
                break;
            case 2:
                showSizeMenu();
                break;
            case 3:
                showLineSelector();
                break;
        }
    }

    @Override
    public void onConfirm() {
        // Confirm closes the open selector without changing anything on the panel.
        selectMenu(0);
    }

    @Override
    public void onColorChanged(int color) {
        // Color changes go straight to the panel and leave the color selector open.
        paintPanel.setColor(color);
    }

    @Override
    public void onSizeSelected(int size) {
        // Choosing a size closes the pop-up. applyPaintSize then updates the panel width, the icon
        // and the matching selector.
        selectMenu(0);
        applyPaintSize(size);
    }

    @Override
    public void onCurveChanged(boolean isCurve) {
        // The line style is stored here and in the panel, and then the curve button icon is
        // updated to match.
        selectMenu(0);
        curveMode = isCurve;
        paintPanel.setCurveMode(isCurve);
        updateCurveIcon();
    }
}

/*
 * Builds the text style panel entirely in code: a row of four tab labels plus done and collapse,
 * over a FrameLayout that holds one panel per tab, all hidden until a tab is chosen.
 * setSelectedTab is the one place that switches panels and tells the KeyboardTabListener; hideMenu
 * does the same switch silently. User edits in the panels go through markChanged and on to the
 * TextAttrChangeListener. loadFromEditText and resetStyle hold the loading flag while they set
 * controls, so markChanged ignores whatever those updates trigger. The editor reads and clears the
 * changed flag through isTextAttrChanged and setTextAttrChanged.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrebex.diary.PaletteColors;
import com.elrebex.diary.adapter.ColorListAdapter;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

/**
 * Style panel under the text editor. A tab row (keyboard, typeface, colour, style, "done" and
 * "collapse") sits over a panel as tall as the keyboard. Tab 0 hands over to the keyboard; tabs 1
 * to 3 show the typeface choice (system font, or more fonts from the material page), the text
 * colours, and size, line spacing, opacity, alignment and shadow. User changes go to the attribute
 * listener and mark the attributes as changed; setters called by the editor only show the values.
 */
public class TextEditView extends LinearLayout {
    private static final int TAB_COUNT = 4;
    /**
     * The size bar runs 0..52 (MAX_SIZE_SP - MIN_SIZE_SP) and its progress is offset by
     * MIN_SIZE_SP, so progress 0 is 8sp and 52 is 60sp.
     */
    private static final int MIN_SIZE_SP = 8;
    private static final int MAX_SIZE_SP = 60;
    /**
     * Line spacing maps linearly onto a 0..100 bar: spacing = 0.5 + 2.5 * progress / 100, so
     * progress 20 gives 1.0.
     */
    private static final float MIN_SPACING = 0.5f;
    private static final float MAX_SPACING = 3.0f;
    private static final int SELECTED_COLOR = Color.parseColor("#3fb59d");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    /**
     * Indexed by tab number 0..3, in step with panels.
     */
    private final TextView[] tabViews = new TextView[TAB_COUNT];
    private final View[] panels = new View[TAB_COUNT];
    private TextView collapseView;
    private FrameLayout panelContainer;
    private ColorListAdapter colorAdapter;
    private TextView systemTypefaceView;
    private SeekBar sizeBar;
    private SeekBar spacingBar;
    private SeekBar alphaBar;
    /**
     * An index 0..2 here is the value passed to onAlignChanged or onShadowChanged, in the order of
     * the row's labels.
     */
    private final TextView[] alignViews = new TextView[3];
    private final TextView[] shadowViews = new TextView[3];

    /**
     * -1 means no tab is open and every panel is hidden; otherwise it is 0..3.
     */
    private int tabSelected = -1;
    /**
     * 260dp until setKeyboardHeight supplies a real height; it sizes the panel container.
     */
    private int keyboardHeight = ScreenUtil.dpToPx(260);
    private boolean textAttrChanged;
    /**
     * Last id given to setTypefaceId, replayed by refreshTypefaces and onEditFinished to put the
     * system-font mark back.
     */
    private long typefaceId;
    /**
     * True while the editor pushes values into the controls, so they are not reported back.
     */
    private boolean loading;
    private KeyboardTabListener keyboardListener;
    private TextAttrChangeListener attrListener;

    public interface KeyboardTabListener {
        void onMenuTabSelected();

        void onKeyboardTabSelected();
    }

    public interface TextAttrChangeListener {
        void onTextColorChanged(int color);

        void onTypefaceSelected(TypefaceMaterialModel typefaceModel);

        void onTextSizeChanged(int sizeSp);

        void onLineSpacingChanged(float sizeSp);

        void onShadowChanged(int type);

        void onAlphaChanged(float alpha);

        void onAlignChanged(int align);

        void onClearClicked();

        void onMoreTypefaceClicked();
    }

    public TextEditView(Context context) {
        super(context);
        init(context);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        String[] tabNames = {"键盘", "字体", "颜色", "样式"};
        for (int i = 0; i < TAB_COUNT; i++) {
            final int index = i;
            tabViews[i] = createOption(context, tabNames[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already open passes -1 and closes it.
                    setSelectedTab(index == tabSelected ? -1 : index);
                }
            });
            tabBar.addView(tabViews[i], new LayoutParams(0, ScreenUtil.dpToPx(44), 1));
        }
        TextView doneView = createOption(context, "完成", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attrListener != null) {
                    // The done button only calls onClearClicked; it leaves the tab and the panels
                    // as they are.
                    attrListener.onClearClicked();
                }
            }
        });
        tabBar.addView(doneView, new LayoutParams(0, ScreenUtil.dpToPx(44), 1));
        // Collapse: puts the keyboard or the open panel away.
        collapseView = createOption(context, "收起", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardListener != null) {
                    // The listener is told here because setSelectedTab(-1) on its own sends no
                    // callback: only tabs 0..3 report.
                    keyboardListener.onMenuTabSelected();
                }
                setSelectedTab(-1);
            }
        });
        tabBar.addView(collapseView, new LayoutParams(0, ScreenUtil.dpToPx(44), 1));
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        panelContainer = new FrameLayout(context);
        // The container is as tall as the keyboard, so showing a panel in place of the keyboard
        // keeps the same height.
        addView(panelContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight));
        // Tab 0 is the keyboard itself: its panel only keeps the space free.
        panels[0] = new View(context);
        panels[1] = createTypefacePanel(context);
        panels[2] = createColorPanel(context);
        panels[3] = createStylePanel(context);
        // All four panels are stacked in the same FrameLayout and shown one at a time by
        // visibility.
        for (View panel : panels) {
            panel.setVisibility(GONE);
            panelContainer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        panelContainer.setVisibility(GONE);
    }

    private TextView createOption(Context context, String text, OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setTextColor(NORMAL_COLOR);
        int padding = ScreenUtil.dpToPx(8);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(listener);
        return view;
    }

    private View createTypefacePanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        systemTypefaceView = createOption(context, "系统字体", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the system font reports a null model. The system-font mark is not moved
                // here; it changes only when the editor calls setTypefaceId.
                markChanged();
                if (attrListener != null) {
                    attrListener.onTypefaceSelected(null);
                }
            }
        });
        panel.addView(systemTypefaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView moreView = createOption(context, "更多字体", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attrListener != null) {
                    // This only opens the font page, so it does not mark the attributes as
                    // changed.
                    attrListener.onMoreTypefaceClicked();
                }
            }
        });
        panel.addView(moreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    private View createColorPanel(Context context) {
        RecyclerView colorList = new RecyclerView(context);
        // Six colours per grid row.
        colorList.setLayoutManager(new GridLayoutManager(context, 6));
        colorAdapter = new ColorListAdapter(context, PaletteColors.textColors);
        colorAdapter.setListener(new ColorListAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                markChanged();
                if (attrListener != null) {
                    attrListener.onTextColorChanged(color);
                }
            }
        });
        colorList.setAdapter(colorAdapter);
        return colorList;
    }

    private View createStylePanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);

        // The onChanged bodies call attrListener without a null check because
        // SeekListener.onProgressChanged calls them only when it is set.
        sizeBar = addSeekRow(context, panel, "大小", MAX_SIZE_SP - MIN_SIZE_SP, new SeekListener() {
            @Override
            void onChanged(int progress) {
                attrListener.onTextSizeChanged(MIN_SIZE_SP + progress);
            }
        });
        spacingBar = addSeekRow(context, panel, "行距", 100, new SeekListener() {
            @Override
            void onChanged(int progress) {
                // For example, progress 50 gives 0.5 + 2.5 * 0.5 = 1.75.
                attrListener.onLineSpacingChanged(MIN_SPACING + (MAX_SPACING - MIN_SPACING) * progress / 100f);
            }
        });
        alphaBar = addSeekRow(context, panel, "透明度", 100, new SeekListener() {
            @Override
            void onChanged(int progress) {
                // Opacity in hundredths, so progress 40 gives 0.4.
                attrListener.onAlphaChanged(progress / 100f);
            }
        });

        String[] alignNames = {"左对齐", "居中", "右对齐"};
        // The choice rows move their own mark before reporting, so the mark follows taps even with
        // no listener.
        addChoiceRow(context, panel, alignNames, alignViews, new ChoiceListener() {
            @Override
            void onChosen(int index) {
                attrListener.onAlignChanged(index);
            }
        });
        String[] shadowNames = {"无阴影", "右下阴影", "正下阴影"};
        addChoiceRow(context, panel, shadowNames, shadowViews, new ChoiceListener() {
            @Override
            void onChosen(int index) {
                attrListener.onShadowChanged(index);
            }
        });

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(panel);
        return scrollView;
    }

    private abstract class SeekListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onChanged(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress from loadFromEditText or resetStyle arrives with fromUser false; loading
            // guards the same path as well.
            if (!fromUser || loading) {
                return;
            }
            // The change is flagged even when no listener is set.
            markChanged();
            if (attrListener != null) {
                onChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private abstract class ChoiceListener {
        abstract void onChosen(int index);
    }

    private SeekBar addSeekRow(Context context, LinearLayout panel, String label, int max, SeekListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView labelView = createOption(context, label, null);
        row.addView(labelView, new LayoutParams(ScreenUtil.dpToPx(72), ViewGroup.LayoutParams.WRAP_CONTENT));
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(listener);
        row.addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return seekBar;
    }

    /**
     * Fills the caller's views array in place, so the array must have at least names.length slots;
     * alignViews and shadowViews have 3 slots for their three labels.
     */
    private void addChoiceRow(Context context, LinearLayout panel, String[] names, final TextView[] views, final ChoiceListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            views[i] = createOption(context, names[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    markSelected(views, index);
                    markChanged();
                    if (attrListener != null) {
                        listener.onChosen(index);
                    }
                }
            });
            row.addView(views[i], new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * An index of -1, or any index outside the array, clears every mark and puts the normal colour
     * back.
     */
    private static void markSelected(TextView[] views, int index) {
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(i == index);
            views[i].setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void markChanged() {
        // Edits caused by loadFromEditText or resetStyle do not count as user changes.
        if (!loading) {
            textAttrChanged = true;
        }
    }

    // ---------------------------------------------------------------- tabs

    public void setOnKeyboardListener(KeyboardTabListener listener) {
        keyboardListener = listener;
    }

    public void setOnTextAttrChangeListener(TextAttrChangeListener listener) {
        attrListener = listener;
    }

    public int getTabSelected() {
        return tabSelected;
    }

    /**
     * -1 closes the panels; 0 hands over to the keyboard; 1 to 3 show a style panel in its place.
     */
    public void setSelectedTab(int tab) {
        // Out-of-range values are treated as -1, so 4 closes the panels.
        if (tab < -1 || tab >= TAB_COUNT) {
            tab = -1;
        }
        int previous = tabSelected;
        tabSelected = tab;
        markSelected(tabViews, tab);
        for (int i = 0; i < TAB_COUNT; i++) {
            panels[i].setVisibility(i == tab ? VISIBLE : GONE);
        }
        // Tab 0's panel is an empty view, so choosing it still shows the container and reserves
        // the keyboard's height.
        panelContainer.setVisibility(tab == -1 ? GONE : VISIBLE);
        // No callback is sent when the tab is unchanged or when closing with -1. Closing by
        // tapping the open tab therefore tells the listener nothing.
        if (keyboardListener == null || tab == previous) {
            return;
        }
        if (tab == 0) {
            keyboardListener.onKeyboardTabSelected();
        } else if (tab > 0) {
            keyboardListener.onMenuTabSelected();
        }
    }

    /**
     * Closes every panel without reporting a tab change.
     */
    public void hideMenu() {
        // Same view changes as setSelectedTab(-1), without the keyboard listener.
        tabSelected = -1;
        markSelected(tabViews, -1);
        for (View panel : panels) {
            panel.setVisibility(GONE);
        }
        panelContainer.setVisibility(GONE);
    }

    /**
     * The panels take the keyboard's place, so they get its height.
     */
    public void setKeyboardHeight(int height) {
        // Zero or negative heights are ignored, so the last positive value stays.
        if (height <= 0) {
            return;
        }
        keyboardHeight = height;
        // The container got its LayoutParams when it was added in init, so getLayoutParams returns
        // them here.
        ViewGroup.LayoutParams params = panelContainer.getLayoutParams();
        params.height = height;
        panelContainer.setLayoutParams(params);
    }

    /**
     * Shows or hides the collapse button (shown while the keyboard is up).
     */
    public void setNavigationShow(boolean show) {
        collapseView.setVisibility(show ? VISIBLE : GONE);
    }

    // ---------------------------------------------------------------- values

    public boolean isTextAttrChanged() {
        return textAttrChanged;
    }

    public void setTextAttrChanged(boolean changed) {
        textAttrChanged = changed;
    }

    public void setShadowType(int type) {
        markSelected(shadowViews, type);
    }

    /**
     * Marks the typeface in use (0: the system font).
     */
    public void setTypefaceId(long typefaceId) {
        this.typefaceId = typefaceId;
        // Only the system-font entry carries a mark, so any non-zero id leaves nothing marked.
        systemTypefaceView.setSelected(typefaceId == 0);
        systemTypefaceView.setTextColor(typefaceId == 0 ? SELECTED_COLOR : NORMAL_COLOR);
    }

    public void refreshTypefaces() {
        setTypefaceId(typefaceId);
    }

    /**
     * A typeface could not be applied: the mark goes back to the one in use.
     */
    public void onEditFinished() {
        setTypefaceId(typefaceId);
    }

    /**
     * Shows the editor's current colour, size, opacity, alignment and line spacing.
     */
    public void loadFromEditText(EditText editText, float spacing) {
        // loading stays true until every control is set, so markChanged ignores the changes these
        // calls cause. Shadow is not read here; setShadowType sets it separately.
        loading = true;
        colorAdapter.selectColor(editText.getCurrentTextColor());
        // Converts the px size to sp and offsets it onto the bar, so 16sp gives progress 8; the
        // SeekBar clamps values outside 0..52.
        sizeBar.setProgress(ScreenUtil.pxToSp(editText.getTextSize()) - MIN_SIZE_SP);
        alphaBar.setProgress(Math.round(editText.getAlpha() * 100));
        // Inverse of the spacing mapping: a spacing of 1.75 gives round(1.25 * 100 / 2.5) = 50.
        spacingBar.setProgress(Math.round((spacing - MIN_SPACING) * 100 / (MAX_SPACING - MIN_SPACING)));
        // Only the horizontal gravity bits count; anything other than centre or right marks left.
        int horizontal = editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        markSelected(alignViews, horizontal == Gravity.CENTER_HORIZONTAL ? 1 : horizontal == Gravity.RIGHT ? 2 : 0);
        loading = false;
    }

    /**
     * Back to the defaults: black, opaque, left aligned, no shadow, single spacing.
     */
    public void resetStyle() {
        loading = true;
        // Text size is not reset here, so the size bar keeps its position.
        colorAdapter.selectColor(Color.BLACK);
        alphaBar.setProgress(100);
        // Single spacing: round(0.5 * 100 / 2.5) = 20.
        spacingBar.setProgress(Math.round((1f - MIN_SPACING) * 100 / (MAX_SPACING - MIN_SPACING)));
        markSelected(alignViews, 0);
        markSelected(shadowViews, 0);
        loading = false;
    }
}

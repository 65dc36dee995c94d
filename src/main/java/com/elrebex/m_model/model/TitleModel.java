/*
 * Describes one title row. The text is fixed at construction, while height, background color,
 * title color, title size and the divider flags start at 0 or false and are changed afterwards
 * through setters. getModelType returns TYPE_TITLE, so the list shows the row with the title view.
 */
package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * A section title row. Height, colors and size of 0 mean "as in the layout".
 */
public class TitleModel implements IModel {
    private String title;
    /**
     * A 0 here is the default, meaning the layout's own height is kept.
     */
    private int height;
    private int backgroundColor;
    private int titleColor;
    private int titleSize;
    /**
     * Both divider flags default to false, so a row shows no dividers unless one is asked for.
     */
    private boolean topDivider;
    private boolean bottomDivider;

    /**
     * Only the text is required here; every styling value keeps its default until a setter changes
     * it.
     */
    public TitleModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public boolean isTopDivider() {
        return topDivider;
    }

    public void setTopDivider(boolean topDivider) {
        this.topDivider = topDivider;
    }

    public boolean isBottomDivider() {
        return bottomDivider;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_TITLE;
    }
}

/*
 * A ModelAdapter that also carries a free-form string label for callers; binding never reads the
 * label.
 */
package com.elrebex.diary.adapter;

import com.elrebex.m_model.model.IModel;

import java.util.List;

public class LabeledModelAdapter extends ModelAdapter {
    private String label;

    public LabeledModelAdapter(List<IModel> items) {
        super(items);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

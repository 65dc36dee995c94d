/*
 * Changes how ModelAdapter assigns grid spans for a photo detail list. A photo that is part of a
 * set of more than one takes a single cell, while a lone photo or any other model fills a whole
 * row.
 */
package com.elrebex.diary.adapter;

import com.elrebex.diary.model.DynamicDetailPhotoModel;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class PhotoDetailAdapter extends HeaderFooterModelAdapter {
    public PhotoDetailAdapter(List<IModel> items) {
        super(items);
    }

    @Override
    protected boolean isFullSpan(int position) {
        // Positions outside items count as full span instead of throwing.
        if (position < 0 || position >= items.size()) {
            return true;
        }

        IModel model = items.get(position);
        if (model instanceof DynamicDetailPhotoModel) {
            return ((DynamicDetailPhotoModel) model).totalPhotoCount > 1 ? false : true;
        } else {
            return true;
        }
    }
}

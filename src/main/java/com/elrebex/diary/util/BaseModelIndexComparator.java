/*
 * Orders BaseModel objects by ascending getIndex value. compare casts both arguments, so any
 * element that is not a BaseModel throws ClassCastException.
 */
package com.elrebex.diary.util;

import com.elrebex.m_model.serializeModel.BaseModel;

import java.util.Comparator;

public class BaseModelIndexComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareIndex((BaseModel) o1, (BaseModel) o2);
    }

    public int compareIndex(BaseModel a, BaseModel b) {
        if (a.getIndex() > b.getIndex()) {
            return 1;
        } else if (a.getIndex() < b.getIndex()) {
            return -1;
        }

        return 0;
    }
}

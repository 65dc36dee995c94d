package com.elrebex.m_common.ui.hlistview.util;

import android.support.v4.util.LongSparseArray;

/**
 * Values (the pagers of a category list) by long key (the category's type id), kept in key
 * order; index-based access walks them in that order.
 */
public class LongSparseMap<T>
{
    private final LongSparseArray<T> values = new LongSparseArray<>();

    public T get(long key)
    {
        return values.get(key);
    }

    public void put(long key, T value)
    {
        values.put(key, value);
    }

    public int size()
    {
        return values.size();
    }

    public T valueAt(int index)
    {
        return values.valueAt(index);
    }

    public void clear()
    {
        values.clear();
    }

    public int getPagerCount()
    {
        return size();
    }

    public T getPager(int index)
    {
        return valueAt(index);
    }
}

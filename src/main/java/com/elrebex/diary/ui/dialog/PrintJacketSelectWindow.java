/*
 * Popup window holding a RecyclerView bound from rv_diary_book; it declares only that view and a
 * protected constructor.
 */
package com.elrebex.diary.ui.dialog;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.elrebex.diary.R;

/**
 * 制作实体商品 选择封皮弹框
 */
public class PrintJacketSelectWindow extends DimPopupWindow {

    @BindView(R.id.rv_diary_book)
    RecyclerView mRvDiaryBook;


    protected PrintJacketSelectWindow() {
        super(null);
    }
}

/*
 * Popup for choosing which of the user's diary books to turn into a printed book, shown as a
 * horizontal list with one selected item. It listens to DiaryBookManager from construction until
 * dismiss and rebuilds its list from getUserBooks whenever the manager reports a change.
 * Confirming opens PrintPreviewWebActivity with the chosen book, the jacket id and a preview URL.
 */
package com.elrebex.diary.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.print.PrintPreviewWebActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModelV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作实体书 选择手帐本弹框
 */
public class PrintDiaryBookSelectWindow extends DimPopupWindow implements ModelAdapter.OnItemEventListener2,
        DiaryBookManager.DiaryBookListener {

    @BindView(R.id.rv_diary_book)
    RecyclerView mRvDiaryBook;

    private List<IModel> mModels = new ArrayList<>();
    private ModelAdapter mAdapter;

    /**
     * Passed on to the preview screen on confirm; it is assigned after the constructor loads the
     * list but read only on click.
     */
    private long mJacketId;

    public PrintDiaryBookSelectWindow(Context context, long jacketId) {
        super(context);
        // Registering before fetchBooks lets a change reported by the fetch reach onBooksChanged.
        // The direct loadDiaryBooks call fills the list from the books the manager already holds.
        DiaryBookManager.getInstance().addListener(this);
        // initViews must come before loadDiaryBooks because it creates mAdapter, which
        // loadDiaryBooks reads.
        initViews();
        initWindow();
        DiaryBookManager.getInstance().fetchBooks();
        loadDiaryBooks();

        mJacketId = jacketId;
    }

    private void initWindow() {
        this.setAnimationStyle(R.style.popup_window_anim);
        this.setFocusable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bottom_window_common));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_print_diary_book_select, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        // The adapter reads mModels, which loadDiaryBooks clears and refills on each rebuild.
        mAdapter = new ModelAdapter(mModels);
        mAdapter.setItemListener(this);
        mRvDiaryBook.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRvDiaryBook.setAdapter(mAdapter);
        // 更新不刷新动画
        RecyclerStyles.disableChangeAnimations(mRvDiaryBook);

        RecyclerStyles.addEndSpacingDecoration(mRvDiaryBook);
        // The first item starts out selected, before any books are loaded.
        mAdapter.setSelectedPosition(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Each opening builds a new window, so a dismissed one stops listening for good.
        DiaryBookManager.getInstance().removeListener(this);
    }

    @Override
    public void onBooksChanged(int type, Bundle bundle) {
        // type and bundle are ignored, and any change rebuilds the whole list.
        loadDiaryBooks();
    }

    @Override
    public void onItemEventNotify(String eventTag, View view, IModel model, int position) {
        // Any item event moves the selection to the tapped position, so only one book is selected
        // at a time.
        mAdapter.setSelectedPosition(position);
    }

    /**
     * 加载手帐本
     */
    private void loadDiaryBooks() {
        // New DiaryBookModelV3 wrappers are created on every rebuild.
        mModels.clear();

        List<DiaryBookModel> diaryBookList = DiaryBookManager.getInstance().getUserBooks();
        DiaryBookModelV3 diaryBookModelV3;
        for (DiaryBookModel diaryBookModel : diaryBookList) {
            // 排除本地书和类型为 3 的手帐本
            if (diaryBookModel.isLocalBook || diaryBookModel.getDiaryBookType() == 3) {
                continue;
            }

            diaryBookModelV3 = new DiaryBookModelV3(diaryBookModel);
            // Turns on the count text for each listed book.
            diaryBookModelV3.setDrawCountText(true);
            mModels.add(diaryBookModelV3);
        }

        // 设置默认选择的手帐本
        int selectedPosition = mAdapter.getSelectedPosition();
        // The selection survives a rebuild only while it still points at a book; otherwise it
        // falls back to 0. For example, selection 4 with 3 books left resets to 0. With no books
        // it is still 0, which clickConfirm then treats as no choice.
        if (selectedPosition < 0 || selectedPosition >= mModels.size()) {
            mAdapter.setSelectedPosition(0);
        }

        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_confirm)
    void clickConfirm() {
        int position = mAdapter.getSelectedPosition();
        // The range is checked again because the list may be empty. The wrapper's underlying model
        // goes to the preview, and its id builds the URL.
        if (position >= 0 && position < mModels.size()) {
            DiaryBookModelV3 diaryBookModelV3 = (DiaryBookModelV3) mModels.get(position);
            Intent intent = new Intent(context, PrintPreviewWebActivity.class);
            intent.putExtra("EXTRA_DIARY_BOOK_MODEL", diaryBookModelV3.getDiaryBookModel());
            intent.putExtra("EXTRA_BOOK_JACKET_ID", mJacketId);
            intent.putExtra("KEY_URL", UrlUtil.buildDiaryBookUrl(diaryBookModelV3.getDiaryBookModel().getDiaryBookId()));
            context.startActivity(intent);
            // dismiss also unregisters the manager listener.
            dismiss();
        } else {
            ToastUtil.showToast("未选择手帐本");
        }
    }
}

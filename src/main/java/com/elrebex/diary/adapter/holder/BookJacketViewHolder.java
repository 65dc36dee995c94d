/*
 * Shows one print book-jacket choice: its large image, its name, and a check icon visible only
 * while the base class marks the holder selected. A tap runs the base click handling and then
 * makes this row the adapter's selected position.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.model.PrintBookJacketModel;

public class BookJacketViewHolder extends BaseViewHolder<PrintBookJacketModel> {
    private static int resId = R.layout.item_book_jacket;

    @BindView(R.id.iv_jacket)
    ImageView mIvJacket;
    @BindView(R.id.tv_jacket_name)
    TextView mTvJacketName;
    @BindView(R.id.iv_check)
    ImageView mIvCheck;

    public BookJacketViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(PrintBookJacketModel bookModel, int position) {
        super.setupView(bookModel, position);

        GlideHelper.withContext(getContext())
                .load(bookModel.largeImg)
                .into(mIvJacket);

        mTvJacketName.setText(bookModel.bookJacketName);

        // GONE, not INVISIBLE, so an unselected row keeps no space for the check icon.
        mIvCheck.setVisibility(mSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after the base click handling and passes the position RecyclerView reports at tap
        // time.
        getAdapter().setSelectedPosition(getAdapterPosition());
    }
}

/*
 * Shows a book's cover, title and diary count above a catalog list, and highlights the catalog
 * entry that contains the current page. The catalog list is held by reference. setDiaryList and
 * refreshCatalog only notify the adapter, which reads the list and currentIndex on each getView.
 * setCurrentPage maps a page number to a catalog index and assumes entries are sorted by ascending
 * index.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.DiaryBookCatalogViewHolder;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.model.DiaryBookCatalogModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.List;

public class DiaryBookNavigationView extends FrameLayout {
    @BindView(R.id.iv_diary_book_cover)
    ImageView mIvDiaryBookCover;
    @BindView(R.id.tv_diary_book_name)
    TextView mTvDiaryBookName;
    @BindView(R.id.tv_diary_count)
    TextView mTvDiaryCount;
    @BindView(R.id.lv_diary_book_catalog)
    ListView mLvDiaryBookCatalog;

    private DiaryBookModel bookModel;
    private List<DiaryBookCatalogModel> catalogs;

    /**
     * The position of the highlighted row, compared with each position in getView.
     */
    private int currentIndex = 0;

    private CatalogAdapter catalogAdapter;

    public DiaryBookNavigationView(Context context) {
        super(context);
        initView();
    }

    public DiaryBookNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_layout_drawer_diary_book, this);
        ButterKnife.bind(this);

        catalogAdapter = new CatalogAdapter();
        mLvDiaryBookCatalog.setAdapter(catalogAdapter);
    }

    public void setDiaryBookModel(DiaryBookModel bookModel) {
        this.bookModel = bookModel;
        // A null model is stored but leaves the shown cover, title and count unchanged.
        if (null == bookModel) {
            return;
        }

        GlideHelper.with(this)
                .load(bookModel.getDiaryBookCover())
                .into(mIvDiaryBookCover);

        mTvDiaryBookName.setText(bookModel.getDiaryBookTitle());
        // The count is formatted with %s, so it prints in its string form.
        mTvDiaryCount.setText(String.format("共  %s  篇", bookModel.getDiaryCount()));
    }

    public void setDiaryList(List<DiaryBookCatalogModel> diaryList) {
        this.catalogs = diaryList;
        catalogAdapter.notifyDataSetChanged();
    }

    public void setCurrentPage(int page) {
        if (null == catalogs) {
            return;
        }

        // Picks the last entry whose index is at most page. Example: with indexes 0, 5, 12 and
        // page 7, the loop first meets 7 < 12 at i 2, so currentIndex becomes 1. Page 20 never
        // breaks and stops at the last entry, giving 2. A page below the first index gives -1, so
        // no row is highlighted.
        for (int i = 0; i < catalogs.size(); i++) {
            if (page < catalogs.get(i).getIndex()) {
                currentIndex = i - 1;
                break;
            }

            if (i == catalogs.size() - 1) {
                currentIndex = i;
            }
        }

        catalogAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mLvDiaryBookCatalog.setOnItemClickListener(listener);
    }

    public void refreshCatalog() {
        catalogAdapter.notifyDataSetChanged();
    }

    private class CatalogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (null == catalogs) {
                return 0;
            }

            return catalogs.size();
        }

        @Override
        public Object getItem(int position) {
            if (null == catalogs) {
                return null;
            }

            return catalogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a holder is created with each new row and kept in its tag. The
            // selection is set from currentIndex before the row is filled.
            DiaryBookCatalogViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_diary_book_catalog, parent, false);
                viewHolder = new DiaryBookCatalogViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DiaryBookCatalogViewHolder) convertView.getTag();
            }

            viewHolder.setSelected(position == currentIndex);
            viewHolder.setupView(catalogs.get(position), position);
            return convertView;
        }
    }
}

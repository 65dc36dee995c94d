/*
 * Inflates a book card and fills it from a DiaryBookModel: cover image, title, diary count and a
 * type badge. Views are bound in initView, and bindData runs there (doing nothing while no model
 * is set) and again on every setDiaryBookModel. Taps on the cover and setting icons go to the
 * registered listener with the stored position, but only once a model is present.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.DiaryLocalLoader;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

/**
 * 日记本部件布局
 */
public class DiaryBookLayout extends FrameLayout {
    @BindView(R.id.iv_diary_book_cover)
    ImageView mIvDiaryBookCover;
    @BindView(R.id.iv_diary_book_setting)
    ImageView mIvDiaryBookSetting;
    @BindView(R.id.tv_diary_book_name)
    TextView mTvDiaryBookName;
    @BindView(R.id.iv_diary_book_type)
    ImageView mIvDiaryBookType;
    @BindView(R.id.tv_number)
    TextView mTvDiaryNumber;

    private DiaryBookModel bookModel;
    private int position;

    public interface OnDiaryBookLayoutListener {
        void onSettingClicked(DiaryBookLayout v, int position);

        void onCoverClicked(DiaryBookLayout v, int position);
    }

    private OnDiaryBookLayoutListener listener;

    public DiaryBookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mine_diary_book, this);
        ButterKnife.bind(this);

        bindData();
    }

    private void bindData() {
        if (null == bookModel) {
            return;
        }

        // An empty or null cover falls back to the model's local resource id, so Glide receives
        // either a String or an Integer.
        String cover = bookModel.getDiaryBookCover();
        Object obj;
        if (TextUtils.isEmpty(cover)) {
            obj = Integer.valueOf(bookModel.getLocalDiaryBookCoverId());
        } else {
            obj = cover;
        }

        GlideHelper.withContext(getContext())
                .load(obj)
                .into(mIvDiaryBookCover);

        mTvDiaryBookName.setText(bookModel.getDiaryBookTitle());

        // Type 3 shows the count from DiaryLocalLoader instead of the model's own count.
        if (bookModel.getDiaryBookType() == 3) {
            mTvDiaryNumber.setText(String.valueOf(DiaryLocalLoader.countLocalDiaries()));
        } else {
            mTvDiaryNumber.setText(String.valueOf(bookModel.getDiaryCount()));
        }
        // Types 0 and 1 show a badge, and types 2 and 3 hide it. Any other type leaves the badge
        // as it was, which matters when the card is rebound with a new model.
        switch (bookModel.getDiaryBookType()) {
            case 0:
                mIvDiaryBookType.setVisibility(VISIBLE);
                mIvDiaryBookType.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_book_public_selector));
                break;
            case 1:
                mIvDiaryBookType.setVisibility(VISIBLE);
                mIvDiaryBookType.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_book_private_selector));
                break;
            case 2:
            case 3:
                mIvDiaryBookType.setVisibility(GONE);
                break;
        }
    }

    public void setOnDiaryBookLayoutListener(OnDiaryBookLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Both click handlers ignore taps made before a model is set or while no listener is
     * registered.
     */
    @OnClick(R.id.iv_diary_book_setting)
    void onDiaryBookSettingClick() {
        if (null == bookModel) {
            return;
        }

        if (null != listener) {
            listener.onSettingClicked(this, position);
        }
    }

    @OnClick(R.id.iv_diary_book_cover)
    void onDiaryBookCoverClick() {
        if (null == bookModel) {
            return;
        }

        if (null != listener) {
            listener.onCoverClicked(this, position);
        }
    }

    public DiaryBookModel getDiaryBookModel() {
        return bookModel;
    }

    public void setDiaryBookModel(DiaryBookModel diaryBookModel) {
        this.bookModel = diaryBookModel;
        bindData();
    }
}

/*
 * Binds one diary entry in a diary book list. It sets the thumbnail's aspect ratio by diary type
 * and shows either a local draft image, a remote image or the plain text, then fills the title and
 * an HH:mm time. Clicks on the image or text, and on the info icon, go to the ModelAdapter as
 * named item events. The check icon toggles either the model's own select flag or the adapter's
 * single selected position. Edit mode, held by the base holder, shows the check icon and hides the
 * info icon.
 */
package com.elrebex.diary.adapter.holder;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.ui.diarybook.DiaryBookDiaryIndicator;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ChineseDateUtil;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.UserInfo;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.Calendar;

public class DiaryBookDiaryViewHolder extends BaseViewHolder<DiaryBookDiaryModel> {
    private static int resId = R.layout.item_diary_book_diary;

    @BindView(R.id.iv_diary)
    ImageView mIvDiary;
    @BindView(R.id.iv_check)
    ImageView mIvCheck;
    @BindView(R.id.tv_diary_content)
    TextView mTvDiaryContent;
    @BindView(R.id.tv_diary_title)
    TextView mTvDiaryTitle;
    @BindView(R.id.tv_diary_time)
    TextView mTvDiaryTime;
    @BindView(R.id.diary_indicator)
    DiaryBookDiaryIndicator mDiaryIndicator;
    @BindView(R.id.iv_info)
    ImageView mIvInfo;
    @BindView(R.id.tv_auto_save)
    TextView mTvAutoSave;
    @BindView(R.id.iv_auto_save)
    ImageView mIvAutoSave;
    /**
     * Container around the thumbnail; setupView sets its bottom padding to 48 dp or 0 by diary
     * type.
     */
    @BindView(R.id.frameLayout)
    View mThumbContainer;

    public DiaryBookDiaryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void setupItemClick() {
        mIvDiary.setOnClickListener(this);
        mTvDiaryContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views send the same "click" event; nothing is sent while the holder has no adapter.
        if ((v == mTvDiaryContent || v == mIvDiary) && getAdapter() != null) {
            getAdapter().notifyItemEvent("click", v, mModel, getAdapterPosition());
        }
    }

    @Override
    public void setupView(DiaryBookDiaryModel model, int position) {
        super.setupView(model, position);
        ViewGroup.LayoutParams layoutParams = mIvDiary.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            // Type 3 gets 4:3 and type 1 gets 9:16 with no bottom padding; any other type gets
            // 1:1. Types other than 1 keep 48 dp below. The ratio is set only when the image sits
            // in a ConstraintLayout.
            if (model.getType() == 3) {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "4 : 3";
                mThumbContainer.setPadding(0, 0, 0, ScreenUtil.dpToPx(48));
            } else if (model.getType() == 1)  {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "9 : 16";
                mThumbContainer.setPadding(0, 0, 0, 0);
            } else {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "1 : 1";
                mThumbContainer.setPadding(0, 0, 0, ScreenUtil.dpToPx(48));
            }
            mIvDiary.setLayoutParams(layoutParams);
        }
        // Both auto-save markers are hidden first, so a recycled row does not keep them from an
        // earlier draft.
        mIvAutoSave.setVisibility(View.GONE);
        mTvAutoSave.setVisibility(View.GONE);
        // With restoreType 1 the image is read from the draft folder named by the diary UUID;
        // other values use the model's URL or text.
        if (model.restoreType == 1) {
            String filePath;
            // 本地草稿：类型3的日记取cover.jpg或cover.png，其余类型取thumb.jpg
            if (model.getType() == 3) {
                // cover.jpg is tried first and cover.png only when the jpg is absent; if the png
                // is missing too, the exists check below fails.
                filePath = FileDirs.getDraftDir(model.getDiaryUuid()) + "/cover.jpg";
                File file = new File(filePath);
                if (!file.exists()) {
                    filePath = FileDirs.getDraftDir(model.getDiaryUuid()) + "/cover.png";
                }
            } else {
                filePath = FileDirs.getDraftDir(model.getDiaryUuid()) + "/thumb.jpg";
            }
            File file = new File(filePath);
            if (file.exists()) {
                // Skipping memory and disk caches means a file rewritten at the same path is
                // decoded again rather than taken from a cache; RGB_565 uses two bytes per pixel.
                GlideHelper.withContext(getContext())
                        .load(file)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(mIvDiary);
            } else {
                // Clearing cancels any pending load into this recycled view before it is blanked,
                // and the auto-save markers are shown in place of the image.
                GlideHelper.withContext(getContext()).clear(mIvDiary);
                mIvDiary.setImageDrawable(null);
                mIvAutoSave.setVisibility(View.VISIBLE);
                mTvAutoSave.setVisibility(View.VISIBLE);
            }
            mTvDiaryContent.setVisibility(View.GONE);
            mIvDiary.setVisibility(View.VISIBLE);
        } else {
            String url = model.getUrl();
            // Only type 3 with an empty URL counts as text-only; any other type with an empty URL
            // still goes to the image branch.
            if (model.getType() == 3 && TextUtils.isEmpty(url)) {
                // 纯文字日记
                mTvDiaryContent.setVisibility(View.VISIBLE);
                mIvDiary.setVisibility(View.GONE);
                mTvDiaryContent.setText(model.getDescription());
            } else {
                // 非纯文字日记
                mTvDiaryContent.setVisibility(View.GONE);
                mIvDiary.setVisibility(View.VISIBLE);
                HolderDrawable holderDrawable = new HolderDrawable(getContext());
                GlideHelper.withContext(getContext())
                        .load(url)
                        .placeholder(holderDrawable)
                        .error(holderDrawable)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(mIvDiary);
            }
        }

        if (TextUtils.isEmpty(model.getDiaryTitle())){
            // An untitled diary shows its raw creation datetime string as the title.
            mTvDiaryTitle.setText(model.getCreateDatetime());
        } else {
            mTvDiaryTitle.setText(model.getDiaryTitle());
        }

        mIvCheck.setVisibility(mEditMode ? View.VISIBLE : View.GONE);

        String dateTime = model.getPublishDatetime();
        // Drafts always use the creation time, and other diaries fall back to it when no publish
        // time is set; 9:05 is shown as "09:05".
        if (TextUtils.isEmpty(dateTime) || model.restoreType == 1) {
            dateTime = model.getCreateDatetime();
        }
        // Cleared first so a recycled row never shows the previous diary's time when this one has
        // none or fails to parse.
        mTvDiaryTime.setText("");
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                Calendar diaryCal = ChineseDateUtil.parseDateTime(dateTime);
                int hour = diaryCal.get(Calendar.HOUR_OF_DAY);
                int minute = diaryCal.get(Calendar.MINUTE);
                String timeStr = ChineseDateUtil.padTwoDigits(hour) + ":" + ChineseDateUtil.padTwoDigits(minute);
                mTvDiaryTime.setText(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final ModelAdapter adapter = getAdapter();
        // The check shows selected if either the model's own flag or the base holder's selected
        // state is set.
        mIvCheck.setSelected(model.isSelect() || isSelected());
        mIvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the adapter is not selectable, each row toggles its own flag and icon in
                // place. Otherwise the adapter keeps one selected position: tapping that row again
                // sets it to -1, and the row is redrawn through notifyItemChanged.
                if (!adapter.isSelectable()) {
                    model.setSelect(!model.isSelect());
                    mIvCheck.setSelected(!mIvCheck.isSelected());
                } else {
                    if (adapter.getSelectedPosition() == getAdapterPosition()) {
                        adapter.setSelectedPosition(-1);
                    } else {
                        adapter.setSelectedPosition(getAdapterPosition());
                    }
                    adapter.notifyItemChanged(getAdapterPosition());
                }
            }
        });

        // Indicator radius is 4.5 dp for the first diary of a day and 3 dp for the others,
        // converted to px.
        mDiaryIndicator.setRadius(ScreenUtil.dpToPx(model.isFirstDiaryOfDay() ? 4.5f : 3f));

        // Both branches below overwrite this visibility.
        mIvInfo.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
        int diaryBookType = model.getDiaryBookType();
        UserInfo user = model.getUser();
        // The info icon shows only outside edit mode, for the current user's diaries in books of
        // type 0 or 1.
        if (mEditMode || !UserManager.getInstance().isCurrentUser(user)) {
            mIvInfo.setVisibility(View.GONE);
        } else {
            mIvInfo.setVisibility(diaryBookType == 0 || diaryBookType == 1 ? View.VISIBLE : View.GONE);
        }
        mIvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the "edit" event with the info icon as the view and the model captured in
                // this bind.
                getAdapter().notifyItemEvent("edit", mIvInfo, model, getAdapterPosition());
            }
        });
    }
}

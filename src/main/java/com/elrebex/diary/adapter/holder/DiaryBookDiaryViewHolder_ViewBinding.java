/*
 * Wires the views of one diary row in a diary book list into a DiaryBookDiaryViewHolder, and later
 * clears them. The constructor looks up each view by id under the source view and stores it
 * straight into the holder's fields. unbind nulls the same fields so the holder stops referencing
 * the row's views. The two steps pair up: one construction, then at most one unbind call.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.diarybook.DiaryBookDiaryIndicator;

public class DiaryBookDiaryViewHolder_ViewBinding implements Unbinder
{
    /**
     * Holder being filled; unbind sets it to null, and that is how a second unbind is detected.
     */
    private DiaryBookDiaryViewHolder target;

    public DiaryBookDiaryViewHolder_ViewBinding(DiaryBookDiaryViewHolder target, View source)
    {
        this.target = target;

        // Each lookup is required: if the id is missing or the view has the wrong class, the
        // Butter Knife helper throws, and the quoted field name goes into that error message.
        target.mIvDiary = Utils.findRequiredViewAsType(source, R.id.iv_diary, "field 'mIvDiary'", ImageView.class);
        target.mTvDiaryTime = Utils.findRequiredViewAsType(source, R.id.tv_diary_time, "field 'mTvDiaryTime'", TextView.class);
        target.mTvDiaryTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_diary_title, "field 'mTvDiaryTitle'", TextView.class);
        target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_diary_check, "field 'mIvCheck'", ImageView.class);
        target.mDiaryIndicator = Utils.findRequiredViewAsType(source, R.id.diary_indicator, "field 'mDiaryIndicator'", DiaryBookDiaryIndicator.class);
        target.mIvInfo = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'mIvInfo'", ImageView.class);
        target.mIvAutoSave = Utils.findRequiredViewAsType(source, R.id.iv_auto_save, "field 'mIvAutoSave'", ImageView.class);
        target.mTvAutoSave = Utils.findRequiredViewAsType(source, R.id.tv_auto_save, "field 'mTvAutoSave'", TextView.class);
        target.mTvDiaryContent = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_diary_content, "field 'mTvDiaryContent'", TextView.class);
        // The thumbnail container is kept as a plain View, so its class is not checked.
        target.mThumbContainer = Utils.findRequiredView(source, R.id.diary_thumb_container, "field 'mThumbContainer'");
    }

    @Override
    public void unbind()
    {
        DiaryBookDiaryViewHolder target = this.target;
        // Because the holder reference is cleared before the fields, a repeated unbind fails here
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvDiary = null;
        target.mTvDiaryTime = null;
        target.mTvDiaryTitle = null;
        target.mIvCheck = null;
        target.mDiaryIndicator = null;
        target.mIvInfo = null;
        target.mIvAutoSave = null;
        target.mTvAutoSave = null;
        target.mTvDiaryContent = null;
        target.mThumbContainer = null;
    }
}

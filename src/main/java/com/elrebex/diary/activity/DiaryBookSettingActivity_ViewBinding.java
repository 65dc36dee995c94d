/*
 * Binds the activity's view fields to views looked up under a root view, and wires the music
 * container's clicks to musicClick through a DebouncingOnClickListener. iv_close, tv_right and
 * tv_title come from the imported R class, while the other ids come from com.elrebex.diary.R.
 * unbind nulls every bound field and the stored listener target, and a second unbind throws.
 */
package com.elrebex.diary.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class DiaryBookSettingActivity_ViewBinding implements Unbinder {
    private DiaryBookSettingActivity activity;
    /**
     * Kept so unbind can remove the click listener after the activity reference is gone.
     */
    private View musicContainerView;

    public DiaryBookSettingActivity_ViewBinding(DiaryBookSettingActivity activity, View v) {
        this.activity = activity;
        // A required view that is missing makes ButterKnife's Utils throw, and the quoted text
        // names the field in that error.
        activity.mBackView = Utils.findRequiredView(v, R.id.iv_close, "field 'mBackView'");
        activity.mRvCover = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.rv_cover, "field 'mRvCover'", RecyclerView.class);
        activity.mEtBookName = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.et_book_name, "field 'mEtBookName'", EditText.class);
        activity.mTvConfirm = Utils.findRequiredViewAsType(v, R.id.tv_right, "field 'mTvConfirm'", TextView.class);
        activity.mTvDeleteDiaryBook = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.tv_delete_diary_book, "field 'mTvDeleteDiaryBook'", TextView.class);
        activity.mTvOther = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.tv_other, "field 'mTvOther'", TextView.class);
        activity.mTvAuthority = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.tv_authority, "field 'mTvAuthority'", TextView.class);
        activity.mTvTitle = Utils.findRequiredViewAsType(v, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        activity.mAuthorityContainer = Utils.findRequiredView(v, com.elrebex.diary.R.id.authority_container, "field 'mAuthorityContainer'");
        activity.mTvSort = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.tv_sort, "field 'mTvSort'", TextView.class);
        activity.mTvMusicName = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.tv_bgm_name, "field 'mTvMusicName'", TextView.class);
        View view;
        view = Utils.findRequiredView(v, com.elrebex.diary.R.id.music_container, "field 'mMusicContainer' and method 'musicClick'");
        activity.mMusicContainer = view;
        musicContainerView = view;
        // The debouncing listener drops rapid repeat taps before calling musicClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.musicClick();
            }
        });
        activity.mEtDesc = Utils.findRequiredViewAsType(v, com.elrebex.diary.R.id.et_desc, "field 'mEtDesc'", EditText.class);
    }

    public void unbind() {
        DiaryBookSettingActivity activity = this.activity;
        if (activity != null) {
            // The activity reference is cleared first, so a repeated call falls through to the
            // exception.
            this.activity = null;
            activity.mBackView = null;
            activity.mRvCover = null;
            activity.mEtBookName = null;
            activity.mTvConfirm = null;
            activity.mTvDeleteDiaryBook = null;
            activity.mTvOther = null;
            activity.mTvAuthority = null;
            activity.mTvTitle = null;
            activity.mAuthorityContainer = null;
            activity.mTvSort = null;
            activity.mTvMusicName = null;
            activity.mMusicContainer = null;
            activity.mEtDesc = null;
            musicContainerView.setOnClickListener(null);
            musicContainerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

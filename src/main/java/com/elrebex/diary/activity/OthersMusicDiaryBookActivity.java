/*
 * Plays another user's music diary book without letting the viewer choose music: the
 * background-music button is hidden, and play toggles the existing music or shows a toast when the
 * book has none.
 */
package com.elrebex.diary.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.m_common.util.ToastUtil;
import com.ysshishizhushou.cufukc.R;

public class OthersMusicDiaryBookActivity extends MusicDiaryBookActivity {

    @BindView(R.id.iv_select_bgm)
    ImageView mIvBgm;

    @Override
    public void initView() {
        super.initView();
        mIvBgm.setVisibility(View.GONE);
    }

    @Override
    void play() {
        if(mDiaryBookModel == null) {
            return;
        }

        if(TextUtils.isEmpty(currentPath)) {
            ToastUtil.showToast("该手帐本没有背景音乐");
            return;
        }

        toggleMusic();
    }
}

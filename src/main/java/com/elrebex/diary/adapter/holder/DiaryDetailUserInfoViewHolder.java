/*
 * Reuses the user-info row from UserInfoViewHolder on the diary detail page and changes only the
 * item height, which it returns as 63 dp passed through ScreenUtil.dpToPx; setupView only forwards
 * to the parent.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.UserInfo;

public class DiaryDetailUserInfoViewHolder extends UserInfoViewHolder
{
    private static int resId = R.layout.item_rv_diary_detail_user_info;

    public DiaryDetailUserInfoViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(UserInfo userInfo, int position)
    {
        super.setupView(userInfo, position);
    }

    @Override
    protected int itemHeight()
    {
        // 设置item高度
        return ScreenUtil.dpToPx(63.0f);
    }
}

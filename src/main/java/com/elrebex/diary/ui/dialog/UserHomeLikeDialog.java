/*
 * Dialog that shows how many likes a user has. Its size is fixed in the constructor: the screen
 * width less 41 dp on each side, and 266 dp tall. showLikeCount picks the wording from the count.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.DiffColorTextView;
import com.elrebex.m_common.util.ScreenUtil;

public class UserHomeLikeDialog extends Dialog {

    @BindView(R.id.tv_like_num)
    DiffColorTextView mTvLikeNum;

    public UserHomeLikeDialog(Context context) {
        super(context, R.style.dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_home_like, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // For example, if dpToPx(41) is 123 on a 1080-pixel-wide screen, the width is 1080
            // minus 246, which is 834.
            layoutParams.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(41.0f) * 2;
            layoutParams.height = ScreenUtil.dpToPx(266.0f);
            window.setAttributes(layoutParams);
        }
    }

    public void showLikeCount(int likeCount) {
        // 默认文案
        if (likeCount == 0) {
            mTvLikeNum.setText("小伙伴刚开始加入，去鼓励下她吧~");
            return;
        }

        String prefix;
        String suffix;
        // Below 100, and for negative counts too, the first wording is used; 100 or more gets the
        // second. For example, 42 produces prefix, then "42 ", then suffix, with the number in the
        // accent color.
        if (likeCount < 100) {
            prefix = "小伙伴已经获得 ";
            suffix = "个喜欢，你也可以哦~";
        } else {
            prefix = "小伙伴已获得 ";
            suffix = "个喜欢，喜提大神称号~";
        }

        mTvLikeNum.setHighlightTextWithSuffix(prefix, likeCount + " ", suffix, getContext().getResources().getColor(R.color.accent));
    }

    @OnClick
    void clickClose() {
        // Closes through cancel(), so a cancel listener, if set, is notified.
        cancel();
    }
}

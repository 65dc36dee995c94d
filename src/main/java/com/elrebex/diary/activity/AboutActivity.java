/*
 * Shows an about screen with the app version and four contact rows (QQ group, WeChat, Weibo,
 * email). Tapping a row copies that row's value to the system clipboard and confirms with a toast.
 * Views and click handlers are attached by AboutActivity_ViewBinding when ButterKnife.bind runs in
 * initView, so the bound fields are null before that call.
 */
package com.elrebex.diary.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.AboutItemView;
import com.elrebex.m_common.util.DeviceInfo;

public class AboutActivity extends BaseActivity
{
    @BindView(R.id.item_qq_group)
    AboutItemView mItemQqGroup;
    @BindView(R.id.item_wechat)
    AboutItemView mItemWechat;
    @BindView(R.id.item_weibo)
    AboutItemView mItemWeibo;
    @BindView(R.id.item_email)
    AboutItemView mItemEmail;
    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;

    @Override
    public void initView()
    {
        // The layout must be set before ButterKnife.bind, which looks up every bound view in it
        // and throws if a required one is missing.
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        // Prefixes a v, so a version name of 1.2.0 is shown as v1.2.0.
        mTvAppVersion.setText("v" + DeviceInfo.getAppVersionName());
        mTvTitle.setText("关于青柠");
    }

    @OnClick
    void clickBack()
    {
        finish();
    }

    @OnClick
    void clickQqGroup()
    {
        copyToClipboard(mItemQqGroup.getItemValue());
    }

    @OnClick
    void clickWechat()
    {
        copyToClipboard(mItemWechat.getItemValue());

    }

    @OnClick
    void clickWeibo()
    {
        copyToClipboard(mItemWeibo.getItemValue());

    }

    @OnClick
    void clickEmail()
    {
        copyToClipboard(mItemEmail.getItemValue());
    }

    /**
     * 将字符串拷贝到系统粘贴板上
     */
    private void copyToClipboard(String str)
    {
        // A null or empty value is ignored, so a row without a value neither touches the clipboard
        // nor shows the toast.
        if (TextUtils.isEmpty(str))
        {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null)
        {
            return;
        }
        ClipData clip = ClipData.newPlainText("", str);
        clipboard.setPrimaryClip(clip);

        // 通知粘贴
        Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
    }
}

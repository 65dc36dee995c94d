/*
 * Lets the signed-in user see and change which login methods are linked to the account: phone,
 * WeChat, QQ and Weibo. Each onResume asks the ShareLoginPresenter to load the bind state.
 * updateBindStatus stores a received BindMessageModel in bindMessage and redraws the rows, and the
 * row clicks read that copy to choose between binding and unbinding. Binding starts a platform
 * login, and unbinding first asks for confirmation; the outcome arrives in onBindResult or
 * onBindError. The presenter is created in initData and unsubscribed in onDestroy.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ResponseResult;
import com.elrebex.diary.view.AccountBindView;
import com.elrebex.diary.presenter.ShareLoginPresenter;
import com.elrebex.diary.ui.base.AccountManagerItemView;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.BindMessageModel;
import com.elrebex.m_model.model.UserInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.HttpException;

public class AccountManagerActivity extends BaseActivity implements AccountBindView
{
    @BindView(R.id.item_phone)
    AccountManagerItemView mItemPhone;
    @BindView(R.id.item_wechat)
    AccountManagerItemView mItemWechat;
    @BindView(R.id.item_qq)
    AccountManagerItemView mItemQQ;
    @BindView(R.id.item_weibo)
    AccountManagerItemView mItemWeibo;
    @BindView(R.id.tv_current_account)
    TextView mTvCurrentAccount;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;

    private ShareLoginPresenter presenter;
    /**
     * Holds the last bind state received. It stays null until the first load, and every row click
     * handler ignores taps while it is null.
     */
    private BindMessageModel bindMessage;

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_account_manager);
        ButterKnife.bind(this);

        mTvTitle.setText("帐号管理");
    }

    @Override
    public void initData()
    {
        super.initData();

        // Created here because BaseActivity.onCreate runs initData before onResume, and onResume
        // calls loadBindMessage on it.
        presenter = new ShareLoginPresenter(this, this);
    }

    @OnClick
    void clickBack()
    {
        finish();
    }

    @OnClick
    void clickItemWeibo()
    {
        if (bindMessage == null)
        {
            return;
        }
        // The flag is inverted. An unlinked Weibo account gives bind true and starts linking; a
        // linked one gives false and asks to unlink.
        bindOrUnbind(SHARE_MEDIA.SINA, !bindMessage.isBindSina);
    }

    @OnClick
    void clickItemQQ()
    {
        if (bindMessage == null)
        {
            return;
        }
        bindOrUnbind(SHARE_MEDIA.QQ, !bindMessage.isBindQQ);
    }

    @OnClick
    void clickItemWechat()
    {
        if (bindMessage == null)
        {
            return;
        }
        bindOrUnbind(SHARE_MEDIA.WEIXIN, !bindMessage.isBindWechat);
    }

    @OnClick
    void clickItemPhone()
    {
        if (bindMessage == null)
        {
            return;
        }

        // The phone row never unlinks from this screen. It opens RegisterOrBindActivity in bind
        // mode and passes along whether a phone is already linked.
        Intent intent = new Intent(this, RegisterOrBindActivity.class);
        intent.putExtra("EXTRA_VALIDATE_CODE_TYPE", "bind");
        intent.putExtra("EXTRA_ALREADY_BIND", bindMessage.isBindPhone);
        startActivity(intent);
    }

    private void bindOrUnbind(SHARE_MEDIA media, boolean bind)
    {
        if (bind)
        {
            // The loading dialog stays up until onBindResult or onBindError dismisses it.
            showLoading("绑定中...");
            presenter.loginWithPlatform(media);
        } else
        {
            BaseTipDialog dialog = new BaseTipDialog(this);
            // The left button has no action; only the right button, labelled unbind, starts the
            // request.
            dialog.setTexts("解绑帐号后，该手帐账号将无法用此方式登录", "取消", "解绑");
            dialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener()
            {
                @Override
                public void onLeftClick()
                {

                }

                @Override
                public void onRightClick()
                {
                    showLoading("解绑中...");
                    presenter.unbindPlatform(media);
                }
            });

            dialog.show();
        }
    }

    /**
     * isBind true means the account was just linked and false that it was unlinked. The matching
     * flag in bindMessage is set to this value and the rows are redrawn.
     */
    @Override
    public void onBindResult(SHARE_MEDIA media, boolean isBind)
    {
        if (isBind)
        {
            ToastUtil.showToast("绑定成功");
        } else
        {
            ToastUtil.showToast("解绑成功");
        }

        // 更新绑定状态
        if (media == SHARE_MEDIA.QQ)
        {
            bindMessage.isBindQQ = isBind;
        } else if (media == SHARE_MEDIA.SINA)
        {
            bindMessage.isBindSina = isBind;
        } else if (media == SHARE_MEDIA.WEIXIN)
        {
            bindMessage.isBindWechat = isBind;
        }
        // Redraws the rows from the updated local copy without waiting for a reload.
        updateBindStatus(bindMessage);
        dismissLoading();
    }

    @Override
    public void onBindError(Throwable throwable)
    {
        dismissLoading();

        // For HTTP errors, a dialog appears only for the already-bound status; any other HTTP
        // status just closes the loader.
        if (throwable instanceof HttpException)
        {
            int status = ((HttpException) throwable).code();
            if (status == ResponseResult.THIRD_ACCOUNT_HAS_BIND.getValue())
            {
                // 第三方帐号已经绑定
                BaseTipDialog dialog = new BaseTipDialog(this);
                dialog.setTexts("此账号已被绑定，请登录该账号解绑后方可重新绑定", null, "确定");
                dialog.show();
            }
            return;
        }

        // Other failures show the throwable's message as a toast.
        ToastUtil.showToast(throwable.getMessage());
    }

    @Override
    public void updateBindStatus(BindMessageModel model)
    {
        if (model == null)
        {
            return;
        }

        bindMessage = model;

        // 绑定手机状态
        if (model.isBindPhone)
        {
            mItemPhone.setDesc("更换绑定");
        } else
        {
            mItemPhone.setDesc("绑定手机");
        }

        // 绑定微信状态
        if (model.isBindWechat)
        {
            mItemWechat.setDesc("解绑");
        } else
        {
            mItemWechat.setDesc("绑定");
        }

        // 绑定QQ的状态
        if (model.isBindQQ)
        {
            mItemQQ.setDesc("解绑");
        } else
        {
            mItemQQ.setDesc("绑定");
        }

        // 绑定微博的状态
        if (model.isBindSina)
        {
            mItemWeibo.setDesc("解绑");
        } else
        {
            mItemWeibo.setDesc("绑定");
        }

        // 更新当前的帐号
        UserInfo currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser != null)
        {
            mTvCurrentAccount.setText(currentUser.getName());
        }

        // 当前登录帐号
        mItemQQ.setVisibility(View.VISIBLE);
        // Together with the QQ row above, these rows are reset to visible before the switch hides
        // the one that matches nowLoginType. A row hidden on an earlier update therefore reappears
        // once the login type changes.
        mItemWechat.setVisibility(View.VISIBLE);
        mItemWeibo.setVisibility(View.VISIBLE);
        Drawable drawable = null;
        // For phone logins the label shows the phone number instead of the user name, when a
        // number is present. A login type that matches no case leaves the icon unchanged.
        switch (model.nowLoginType)
        {
            case "qq":
                drawable = getResources().getDrawable(R.drawable.accountmanager_icon_qq);
                mItemQQ.setVisibility(View.GONE);
                break;
            case "wechat":
                drawable = getResources().getDrawable(R.drawable.accountmanager_icon_wechat);
                mItemWechat.setVisibility(View.GONE);
                break;
            case "sina":
                drawable = getResources().getDrawable(R.drawable.accountmanageer_icon_weibo);
                mItemWeibo.setVisibility(View.GONE);
                break;
            case "phone":
                drawable = getResources().getDrawable(R.drawable.settingpage_icon_number);
                if (!TextUtils.isEmpty(model.phoneNumber))
                {
                    mTvCurrentAccount.setText(model.phoneNumber);
                }
                break;
        }
        if (drawable != null)
        {
            mTvCurrentAccount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the sharing SDK, which needs it to finish the platform login
        // started by loginWithPlatform.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on every resume picks up changes made in RegisterOrBindActivity once the user
        // returns.
        presenter.loadBindMessage();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenter.unsubscribe();
    }
}

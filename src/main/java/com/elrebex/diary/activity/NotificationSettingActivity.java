/*
 * Shows four switches that control push notifications for like, collect, comment and follow. On
 * start it loads the current settings from DiaryApiClient and applies them with
 * switchListenerEnabled cleared, so those changes made by code are not saved back. Each user
 * toggle sends one setPushEnabled request with that switch's type. When the request fails, the
 * switch is flipped back, again with the listener muted.
 */
package com.elrebex.diary.activity;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.PushConfigModel;

import okhttp3.ResponseBody;

/**
 * 消息通知设置
 */

public class NotificationSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.switch_like)
    SwitchCompat mSwitchLike;
    @BindView(R.id.switch_collect)
    SwitchCompat mSwitchCollect;
    @BindView(R.id.switch_comment)
    SwitchCompat mSwitchComment;
    @BindView(R.id.switch_follow)
    SwitchCompat mSwitchFollow;

    // 代码触发select改变标志
    private boolean switchListenerEnabled = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_notification_setting);
        ButterKnife.bind(this);

        mTvTitle.setText("消息通知设置");

        initSwitchListeners();

        loadPushConfig();
    }

    @OnClick
    void clickBack() {
        finish();
    }

    /**
     * One shared listener serves all four switches; onCheckedChanged tells them apart by identity.
     */
    private void initSwitchListeners() {
        mSwitchCollect.setOnCheckedChangeListener(this);
        mSwitchComment.setOnCheckedChangeListener(this);
        mSwitchFollow.setOnCheckedChangeListener(this);
        mSwitchLike.setOnCheckedChangeListener(this);
    }

    private void loadPushConfig() {
        DiaryApiClient.getInstance().fetchPushConfig().subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<PushConfigModel>)o);
            }

            public void handleResponse(BaseResponse<PushConfigModel> response) {
                // A response with no data leaves the switches as they are.
                PushConfigModel pushConfigModel = response.getData();
                if(pushConfigModel == null) {
                    return;
                }

                // Muting the listener before the four setChecked calls keeps the loaded values
                // from being sent back to the server as if the user had changed them.
                switchListenerEnabled = false;
                mSwitchLike.setChecked(pushConfigModel.isPushWhenLike());
                mSwitchCollect.setChecked(pushConfigModel.isPushWhenCollect());
                mSwitchComment.setChecked(pushConfigModel.isPushWhenDiscuss());
                mSwitchFollow.setChecked(pushConfigModel.isPushWhenFollow());
                switchListenerEnabled = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 该触发不进行保存设置的方法调用
        if(!switchListenerEnabled) {
            return;
        }

        // Each switch maps to the numeric type that setPushEnabled takes; a view that matches none
        // keeps -1 and no request is sent.
        int type = -1;
        if(buttonView == mSwitchCollect) {
            type = 2;
        } else if(buttonView == mSwitchComment) {
            type = 0;
        } else if(buttonView == mSwitchFollow) {
            type = 3;
        } else if(buttonView == mSwitchLike) {
            type = 1;
        }

        if(type >= 0) {
            saveSetting((SwitchCompat)buttonView, type, isChecked);
        }
    }

    /**
     * On success the switch already shows the new value, so only a toast is shown.
     */
    private void saveSetting(SwitchCompat switchView, int type, boolean enabled) {
        DiaryApiClient.getInstance().setPushEnabled(type, enabled).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }

            public void handleResponse(ResponseBody o) {
                ToastUtil.showToast("保存成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 阻止开关监听
                switchListenerEnabled = false;

                ToastUtil.showToast("保存失败");
                // 恢复开关状态
                switchView.setChecked(!switchView.isChecked());

                // Turned back on after the revert, so later user toggles are saved again.
                switchListenerEnabled = true;
            }
        });
    }
}

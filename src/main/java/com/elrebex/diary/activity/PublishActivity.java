/*
 * Lets the user pick one of their diaries in a DiaryBookCategoryPager shown inside mFlContainer
 * and submit it to the topic whose id and name come from the intent. Confirm reads the selected
 * diary. For a logged-in user it sends the diary id to submitResult, with a loading dialog shown
 * while the request runs; otherwise it opens the user screen. The response code decides the
 * outcome: codes 357 and 356 show a tip dialog whose right button opens the diary with that topic,
 * while any other code shows a toast, sets RESULT_OK and finishes. The panel is released in
 * onDestroy.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.diarybook.DiaryBookCategoryPager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.TitleBarUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.apiModel.BaseResultModel;
import com.elrebex.m_model.model.DiaryBookDiaryModel;

import org.json.JSONArray;

import rx.functions.Action0;

public class PublishActivity extends BaseActivity {
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_right)
    View mTvConfirm;
    private DiaryBookCategoryPager diaryBookPanel;

    @Override
    public void initView() {
        setContentView(R.layout.activity_publish);

        ButterKnife.bind(this);

        TitleBarUtil.setDividerVisibleForActivity(this, false);
    }

    @Override
    public void initData() {
        diaryBookPanel = new DiaryBookCategoryPager(this, 0, true);
        diaryBookPanel.reload();
        View diaryBookView = diaryBookPanel.getRootView();
        // A view can have only one parent, so it is detached from any earlier one first; otherwise
        // addView would throw.
        if(diaryBookView.getParent() != null && diaryBookView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup)diaryBookView.getParent()).removeView(diaryBookView);
        }
        mFlContainer.addView(diaryBookView);

        TitleBarUtil.setupTitle(this, "投稿");
    }

    @OnClick(com.ysshishizhushou.cufukc.R.id.tv_right)
    void clickOk()
    {
        publishDiary();
    }

    private void publishDiary()
    {
        DiaryBookDiaryModel diary = diaryBookPanel.getSelectedDiary();
        // With no selection, a toast is shown and nothing is sent.
        if(diary == null)
        {
            showToast("您没有选择手帐");
            return;
        }

        // The single id is sent as a JSON array string, for example [42].
        JSONArray diaryIds = new JSONArray();
        diaryIds.put(diary.getDiaryId());
        if(UserManager.getInstance().isLogin())
        {
            // A missing topic id reads as 0.
            long topicId = getIntent().getLongExtra("EXTRA_TOPIC_ID", 0);
            String topicName = getIntent().getStringExtra("EXTRA_TOPIC_NAME");

            // The loading dialog opens on subscribe and closes when the request completes or
            // fails; the subscription is handed to addSubscription.
            addSubscription(DiaryApiClient.getInstance()
                    .submitResult(UserManager.getInstance().getUserId(), topicId, diaryIds.toString())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading("投稿中···");
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            dismissLoading();
                        }
                    })
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseResponse<BaseResultModel>)o);
                        }

                        public void handleResponse(BaseResponse<BaseResultModel> response)
                        {
                            BaseResultModel data = response.getData();
                            // Codes 357 and 356 get a dialog; any other code is treated as
                            // success.
                            BaseTipDialog dialog = createTipDialog(data.getRtnCode());
                            if(dialog != null)
                            {
                                // Neither outside touches nor the back key cancel the dialog, and
                                // the left button's handler is empty.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        // Opens the selected diary together with the topic name
                                        // and id read from the intent.
                                        ActivityLauncher.startDiaryActivityWithTopic(PublishActivity.this, diary, topicName, topicId);
                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                });
                                dialog.show();
                            }
                            else
                            {
                                ToastUtil.showToast("投稿成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    })
            );
        }
        else
        {
            // When not logged in, the user screen opens and nothing is submitted.
            ActivityLauncher.startUserActivity(this, false);
        }
    }

    /**
     * Returns null for any code other than 357 or 356.
     */
    private BaseTipDialog createTipDialog(int code)
    {
        BaseTipDialog dialog = null;
        if(code == 357)
        {
            dialog = new BaseTipDialog(this);
            dialog.setTexts(getResources().getString(R.string.very_high_resemblance_tip), "不参与投稿", "去修改手帐");
        }
        else if(code == 356)
        {
            dialog = new BaseTipDialog(this);
            dialog.setTexts(getResources().getString(R.string.high_resemblance_tip), "不理会", "去修改手帐");
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The panel is null if initData never ran.
        if(diaryBookPanel != null)
        {
            diaryBookPanel.release();
        }
    }
}

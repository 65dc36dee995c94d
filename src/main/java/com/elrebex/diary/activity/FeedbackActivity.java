/*
 * Feedback form where the user writes text, enters contact info and can attach photos shown in a
 * three-column grid. The photo list and its events belong to a DynamicPublishPresenter created
 * with -1L. The activity forwards item events and activity results to it and shows its progress as
 * a loading dialog. clickSendBtn checks the inputs and hands them to presenter.publishDynamic, and
 * onPublishSuccess thanks the user and closes the screen.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.view.FeedbackView;
import com.elrebex.diary.presenter.DynamicPublishPresenter;
import com.elrebex.diary.util.TitleBarUtil;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.model.IModel;

public class FeedbackActivity extends BaseActivity implements FeedbackView, ModelAdapter.OnItemEventListener2
{
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.et_contact_info)
    EditText etContactInfo;
    @BindView(com.ysshishizhushou.cufukc.R.id.rv_photo)
    RecyclerView mRvPhoto;

    private ModelAdapter adapter;

    private DynamicPublishPresenter presenter;

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        TitleBarUtil.setupTitle(this, getString(R.string.feedback));

        // The presenter must exist before the adapter, because the adapter is built from
        // presenter.getItems().
        presenter = new DynamicPublishPresenter(this, -1L);

        adapter = new ModelAdapter(presenter.getItems());
        mRvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mRvPhoto.setAdapter(adapter);
        // Item events come back through onItemEventNotify, which passes them on to the presenter;
        // the presenter reaches this adapter through getAdapter.
        adapter.setItemListener(this);
        RecyclerStyles.addUniformSpacingDecoration(mRvPhoto);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initListeners()
    {

    }

    @OnClick(R.id.tv_question)
    void clickQuestion()
    {
        // Opens the URL from UrlUtil.buildProblemUrl in WebViewActivity, passed under KEY_URL.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("KEY_URL", UrlUtil.buildProblemUrl());
        startActivity(intent);
    }

    @OnClick(R.id.btn_send_feedback)
    void clickSendBtn()
    {
        // Both fields are trimmed before the checks, so input of only whitespace counts as empty.
        String content = etFeedback.getText().toString().trim();
        String contactInfo = etContactInfo.getText().toString().trim();
        if(TextUtils.isEmpty(content))
        {
            showToast(getString(R.string.toast_enter_feedback_content));
            return ;
        }

        // The checks run in order: empty content, then empty contact, then length. Short content
        // with no contact therefore reports the missing contact first.
        if(TextUtils.isEmpty(contactInfo))
        {
            showToast(getString(R.string.toast_enter_your_contract));
            return ;
        }
        // Length is measured after trimming: trimmed text of 9 characters is rejected, and 10
        // passes.
        if(content.length() < 10)
        {
            showToast(getString(R.string.toast_can_not_less_10));
            return ;
        }
        // Success comes back through onPublishSuccess, which thanks the user and closes the
        // screen.
        presenter.publishDynamic(content, contactInfo);
    }

    @Override
    public void onItemEventNotify(String event, View view, IModel item, int position) {
        presenter.onItemAction(event, view, item, position);
    }

    @Override
    public ModelAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onPublishSuccess() {
        showToast(getString(R.string.toast_thanks_your_feedback));
        finish();
    }

    @Override
    public void showProgress(String msg) {
        // Messages are shown as a loading dialog, not a toast, and they stay up until hideProgress.
        showLoading(msg);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the presenter can handle the requests it started.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}

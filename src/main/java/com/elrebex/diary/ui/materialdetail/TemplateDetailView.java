/*
 * Detail page for a diary template. It shows the template pictures in a vertical list, plus
 * horizontal lists of the typefaces and sticker groups the template uses; those adapters come from
 * TemplateBuyHelper. loadContent asks the helper to load the materials, and the helper drives the
 * tips area through setLoading and the progress-capable button. Both refresh and setTitleVisible
 * open DiaryActivity with the template and close this page. Extras passed to the constructor are
 * kept only to forward to DiaryActivity.
 */
package com.elrebex.diary.ui.materialdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.DiaryActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.material.purchase.MaterialBuyHelper;
import com.elrebex.diary.material.purchase.TemplateBuyHelper;
import com.elrebex.diary.ui.base.ProgressButton;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.DiaryPicModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class TemplateDetailView extends BaseDetailView {
    @BindView(R.id.rv) RecyclerView mRvTemplate;
    @BindView(R.id.rv_typeface_list) RecyclerView mRvTypeface;
    @BindView(R.id.rv_sticky_group_list) RecyclerView mRvStickyGroup;
    @BindView(R.id.ll_tips) LinearLayout mLlTips;
    @BindView(R.id.mark) View mMark;
    /**
     * Set after super returns, so it is still null while createPresenter and createItemView run.
     * Only refresh reads it.
     */
    private Bundle mExtras;

    public TemplateDetailView(Context context, BaseMaterialModel baseMaterialModel, Bundle extras, boolean selectMode) {
        super(context, baseMaterialModel, selectMode);
        mExtras = extras;
        setupRecyclerViews();
    }

    /**
     * Runs after binding. The layout's button must be a ProgressButton, and mPresenter must be a
     * TemplateBuyHelper, for the casts below to succeed.
     */
    private void setupRecyclerViews() {
        ((ProgressButton)mBtnBuyOrUse).setNeedProgress(true);
        // The tips stay hidden until setLoading(false) shows them.
        mLlTips.setVisibility(View.GONE);
        //字体列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRvTypeface.setLayoutManager(layoutManager);
        mRvTypeface.setAdapter(((TemplateBuyHelper)mPresenter).getTypefaceAdapter());
        RecyclerStyles.addHorizontalSpacingDecoration(mRvTypeface);

        //贴纸组列表
        LinearLayoutManager stickyManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRvStickyGroup.setLayoutManager(stickyManager);
        mRvStickyGroup.setAdapter(((TemplateBuyHelper)mPresenter).getStickyAdapter());
        RecyclerStyles.addHorizontalSpacingDecoration(mRvStickyGroup);

        //将带好字体和贴纸的模板图展示出来
        List<String> imgUrlList = ((DiaryModel) mModel).getImgUrlList();
        if (imgUrlList != null){
            List<IModel> diaryPicModels = new ArrayList<>();
            for (String url : imgUrlList) {
                DiaryPicModel model = new DiaryPicModel();
                if (mModel instanceof DiaryModel) {
                    model.setRatioType(((DiaryModel) mModel).getType());
                }
                model.setDiaryPicUrl(url);
                diaryPicModels.add(model);
            }

            ModelAdapter adapter = new ModelAdapter(diaryPicModels);
            mRvTemplate.setAdapter(adapter);
            mRvTemplate.setNestedScrollingEnabled(false);
            mRvTemplate.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    @Override
    void createItemView(IModel model) {
        mItemView = inflateLayout(R.layout.item_vp_template);
    }

    @Override
    protected MaterialBuyHelper createPresenter() {
        return new TemplateBuyHelper(mContext, this, (DiaryModel) mModel);
    }

    @Override
    void loadContent() {
        ((TemplateBuyHelper)mPresenter).loadMaterials();
    }

    @Override
    public void setLoading(boolean loading) {
            // Inverted logic: the tips are hidden while loading and shown once loading ends.
            mLlTips.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Constructor extras are copied first, so the model and template flag written afterwards
        // win on any key clash.
        Intent intent = new Intent(mContext, DiaryActivity.class);
        if(mExtras != null) {
            intent.putExtras(mExtras);
        }
        intent.putExtra("EXTRA_DIARY_MODEL", mModel);
        intent.putExtra("EXTRA_IS_TEMPLATE", true);
        // The page finishes after starting DiaryActivity, so pressing back from the diary does not
        // return here.
        mContext.startActivity(intent);
        ((Activity)mContext).finish();
    }

    @Override
    public void setTitleVisible(boolean visible) {
        // Whatever the argument, this always ends in refresh, which opens the diary and finishes
        // this page.
        super.setTitleVisible(visible);
        refresh();
    }

    @Override
    protected String getType2() {
        return "template";
    }
}

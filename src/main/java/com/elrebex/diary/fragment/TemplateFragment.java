/*
 * Lets the user pick a diary template: a main list of blank templates and a second pager of
 * template categories, shown without a bottom sheet. A template tap starts DiaryActivity for a
 * result through the host activity with request code 1014. It copies this fragment's extras and
 * adds either the DiaryModel with a template flag, or the blank template's wallpaper. Selecting
 * page 0 of the ViewPager shows the title bar divider and any other page hides it.
 */
package com.elrebex.diary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.activity.DiaryActivity;
import com.elrebex.diary.ui.material.BlankTemplateMaterialList;
import com.elrebex.diary.ui.material.TemplateCategoryPager;
import com.elrebex.diary.util.TitleBarUtil;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.model.BlankTemplateModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

public class TemplateFragment extends BaseMaterialFragment
{

    @Override
    protected void initPager()
    {
        // onItemEvent launches the editor only for DiaryModel and BlankTemplateModel items from
        // this list.
        mainPager = new BlankTemplateMaterialList(context);
        secondPager = new TemplateCategoryPager(getContext());
    }

    @Override
    protected boolean hasBottomSheet()
    {
        return false;
    }

    @Override
    public String getShopTitle()
    {
        return "模版";
    }

    @Override
    protected String getMaterialType()
    {
        return "template";
    }

    @Override
    public void initViews()
    {
        super.initViews();
        // The divider is updated only when the page changes; page 0 shows it and every other page
        // hides it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                if (position == 0)
                {
                    TitleBarUtil.setDividerVisible(TemplateFragment.this, true);
                } else
                {
                    TitleBarUtil.setDividerVisible(TemplateFragment.this, false);
                }
            }
        });
    }

    @Override
    public void initData()
    {
        // Loads material ids for the same "template" type that getMaterialType returns.
        refreshMaterialIds("template");
    }

    @Override
    public void onItemEventSecond(final String eventType, View view, IModel model, final int position)
    {
        // A category click opens the detail view for that position and passes this fragment's
        // extras along.
        if (TextUtils.equals(eventType, "click"))
        {
            //进入某个主题的模板集合
            startMaterialDetailFromPage(getExtraBundle(), false, position);
        }
    }

    @Override
    public void onItemEvent(String eventType, View view, IModel model, int position)
    {
        // Returns early when the fragment is detached, because getActivity() is used to start the
        // editor.
        if (!isAdded())
        {
            return;
        }
        if (TextUtils.equals(eventType, "click"))
        {

            // The intent is started only for the two model types below; a click on any other model
            // does nothing.
            Intent intent = new Intent(getContext(), DiaryActivity.class);
            if (model instanceof DiaryModel)
            {
                DiaryModel diaryModel = (DiaryModel) model;
                Bundle bundle = new Bundle();
                if (getExtraBundle() != null)
                {
                    bundle.putAll(getExtraBundle());
                }
                // The editor receives a copy of the fragment's extras plus the chosen diary model
                // and EXTRA_IS_TEMPLATE set to true.
                bundle.putSerializable("EXTRA_DIARY_MODEL", diaryModel);
                bundle.putBoolean("EXTRA_IS_TEMPLATE", true);

                intent.putExtras(bundle);
                // Started from the activity, so the result for code 1014 goes to the activity's
                // onActivityResult.
                getActivity().startActivityForResult(intent, 1014);
            } else if (model instanceof BlankTemplateModel)
            {
                Bundle bundle = new Bundle();
                if (getExtraBundle() != null)
                {
                    bundle.putAll(getExtraBundle());
                }
                // A blank template without a wallpaper still opens the editor, with only the
                // copied extras.
                WallpaperMaterialModel wallpaperMaterialModel = ((BlankTemplateModel) model).getWallpaperMaterialModel();
                if(wallpaperMaterialModel != null)
                {
                    bundle.putSerializable("EXTRA_WALLPAPER_MODEL",wallpaperMaterialModel);
                }

                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 1014);
            }
        }
    }

    @Override
    void clickClose()
    {
        Activity activity = getActivity();
        // Closing the template picker finishes the host activity when the fragment is still
        // attached.
        if (activity != null)
            activity.finish();
    }
}

/*
 * Detail page for a sticker group. A four-column grid lists the group's stickers beneath a header
 * that shows the group thumbnail, its name, and either a price or a VIP marker. initViews builds
 * the header, adapters and grid after the base constructor has inflated the item view.
 * loadContent, run from start, loads the thumbnail and fetches the stickers, appending them to the
 * list the inner adapter reads. The fetch subscription is tracked so onDestroy cancels it, and a
 * StickyGroupBuyHelper handles buying.
 */
package com.elrebex.diary.ui.materialdetail;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.HeaderFooterWrapperAdapter;
import com.elrebex.diary.adapter.StickyGroupDetailAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.material.purchase.MaterialBuyHelper;
import com.elrebex.diary.material.purchase.StickyGroupBuyHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.apiModel.StickyApiResponse;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.StickyMaterialModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class StickyGroupDetailView extends BaseDetailView {
    private HeaderFooterWrapperAdapter mAdapter;
    private ImageView mIvThumb;
    private TextView mTvName;
    private View mVipView;
    private TextView mTvPrice;
    private RecyclerView mRvSticky;
    /**
     * Shared with StickyGroupDetailAdapter. Fetched stickers reach the grid by being appended here
     * and then notifying the wrapper.
     */
    private List<StickyMaterialModel> mStickyList;

    public StickyGroupDetailView(Context context, BaseMaterialModel baseMaterialModel, boolean selectMode) {
        super(context, baseMaterialModel, selectMode);
        initViews();
    }

    private void initViews() {
        ///创建HeaderView
        View headerView = inflateLayout(R.layout.layout_header_sticky_group_detail);
        // The header is inflated separately and handed to the wrapper adapter, so its views are
        // looked up in headerView rather than in mItemView.
        mIvThumb = (ImageView) headerView.findViewById(R.id.iv_sticky_group);
        mTvName = (TextView) headerView.findViewById(R.id.tv_sticky_group_name);

        mVipView = headerView.findViewById(R.id.vip_view);
        mTvPrice = (TextView) headerView.findViewById(R.id.tv_sticky_group_price);
        mRvSticky = (RecyclerView) mItemView.findViewById(R.id.rv_sticky);
        // The button is taken straight from mItemView here, replacing the value assigned during
        // binding.
        mBtnBuyOrUse = (TextView) mItemView.findViewById(R.id.btn_use_or_buy);

        mStickyList = new ArrayList<>();
        StickyGroupDetailAdapter stickyGroupDetailAdapter = new StickyGroupDetailAdapter(getContext(), mStickyList);
        mAdapter = new HeaderFooterWrapperAdapter(stickyGroupDetailAdapter);
        mAdapter.setHeaderView(headerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRvSticky.setLayoutManager(gridLayoutManager);
        mRvSticky.setAdapter(mAdapter);
        mRvSticky.addItemDecoration(new android.support.v7.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
                // Adds 7dp on every side of each cell, so neighbouring cells sit 14dp apart.
                int dp9 = ScreenUtil.dpToPx(7);
                outRect.set(dp9, dp9, dp9, dp9);
            }
        });


        StickyGroupModel stickyGroupMaterialModel = (StickyGroupModel) mModel;
        String name = stickyGroupMaterialModel.getStickyGroupName();
        mTvName.setText(name == null ? "" : name);

        float price = stickyGroupMaterialModel.getPrice();
        // A price of exactly 0 shows the free label. Otherwise the float's string form follows the
        // currency sign; for example, 3.0f becomes "¥ 3.0".
        mTvPrice.setText(price == 0 ? "免费" : String.format("¥ %s", price + ""));

        // A needVip value of 1 shows the VIP marker in place of the price; any other value shows
        // the price.
        boolean needVip = stickyGroupMaterialModel.getNeedVip() == 1;
        if(needVip){
            mVipView.setVisibility(View.VISIBLE);
            mTvPrice.setVisibility(View.GONE);
        }else{
            mVipView.setVisibility(View.GONE);
            mTvPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void createItemView(IModel model) {
        mItemView = inflateLayout(R.layout.item_vp_sticky);
        // The cast throws unless the model is a StickyGroupModel. createPresenter has already run
        // with this same object.
        mModel = (StickyGroupModel) model;
    }

    @Override
    void loadContent() {
        // Relies on initViews having set mIvThumb and mAdapter, so start must be called after
        // construction.
        loadImage(((StickyGroupModel) mModel).getThumbUrl(), mIvThumb);
        // Tracked through addSubscription, so onDestroy cancels the request.
        addSubscription(DiaryApiClient.getInstance().fetchSticky(((StickyGroupModel) mModel).getStickyGroupId()).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                appendStickyList((StickyApiResponse) o);
            }

            public void appendStickyList(StickyApiResponse response){
                // A null response or null result list is ignored. Each emission is appended to the
                // list rather than replacing it.
                if(response == null || response.getResult() == null)
                    return;
                mStickyList.addAll(response.getResult());
                mAdapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    protected MaterialBuyHelper createPresenter() {
        return new StickyGroupBuyHelper(mContext, this, mModel);
    }

    @Override
    protected String getType2() {
        return "stickyGroup";
    }
}

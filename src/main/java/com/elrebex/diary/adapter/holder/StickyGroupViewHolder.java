package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.StickyGroupModel;

/**
 * Shows one sticker group as a round thumbnail with its name, a recommend badge and a VIP badge,
 * and switches to an edit look when the base holder's edit mode is on. In edit mode the small
 * thumbnail is loaded, the delete icon and selection mask appear, the VIP badge is hidden and the
 * container gains top and right padding. Guide mode adds only the padding. A tap on the delete
 * icon reaches the adapter as a "delete" item event.
 */
public class StickyGroupViewHolder extends BaseViewHolder<StickyGroupModel> {

    private static int resId = R.layout.item_sticky_group;

    @BindView(R.id.sticky_group_container)
    View mStickyGroupContainer;
    @BindView(R.id.iv_sticky_group)
    ImageView mIvStickyGroup;
    @BindView(R.id.iv_recommend)
    ImageView mIvRecommend;
    @BindView(R.id.tv_sticky_group_name)
    TextView mTvStickyGroupName;
    @BindView(com.ysshishizhushou.cufukc.R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(com.ysshishizhushou.cufukc.R.id.mask)
    View mMask;
    @BindView(R.id.iv_vip)
    View mIvVip;

    public StickyGroupViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(StickyGroupModel model, int position) {
        super.setupView(model, position);

        if (model == null) {
            return;
        }

        HolderDrawable holderDrawable = new HolderDrawable(getContext());
        // Edit mode loads the smaller thumbnail URL, normal mode the full one.
        String imgUrl = mEditMode ? model.getSmallThumbUrl() : model.getThumbUrl();
        GlideHelper.withContext(getContext()).load(imgUrl)
                .error(holderDrawable).placeholder(holderDrawable).circleCrop().into(mIvStickyGroup);
        mTvStickyGroupName.setText(model.getStickyGroupName());

        mIvRecommend.setVisibility(model.isRecommend() ? View.VISIBLE : View.INVISIBLE);

        mIvDelete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);

        if (mEditMode || mGuideMode) {
            // Both edit and guide mode inset the thumbnail by 8 dp from the top and right.
            // Otherwise the padding is reset to zero, because a recycled view may still carry the
            // inset.
            mStickyGroupContainer.setPadding(0, ScreenUtil.dpToPx(8.0f), ScreenUtil.dpToPx(8.0f), 0);
        } else {
            mStickyGroupContainer.setPadding(0, 0, 0, 0);
        }

        // A new listener is set on every bind; it reads mModel and the adapter position at tap
        // time, so it reports the item bound at that moment.
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdapter().notifyItemEvent("delete", mIvDelete, mModel, getAdapterPosition());
            }
        });

        // 选中不同的背景效果
        mMask.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mMask.setBackgroundResource(R.drawable.bg_check_container);

        // 显示标签
        boolean vip = mEditMode ? false : model.getNeedVip() == 1;
        mIvVip.setVisibility(vip ? View.VISIBLE : View.GONE);
    }

}

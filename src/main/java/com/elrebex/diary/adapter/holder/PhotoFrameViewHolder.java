/*
 * Photo-frame picker tile whose item and thumbnail sizes depend on the frame type. "horizontal",
 * "vertical" and "square" each set their own dimensions, while "none" hides the image and shows a
 * separate placeholder view. Params are changed in place and reapplied, the selected state comes
 * from the inherited mSelected, and the thumbnail is loaded with Glide transitions turned off.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.FrameModel;

public class PhotoFrameViewHolder extends BaseViewHolder<FrameModel> {
    private static int resId = R.layout.item_frame_selector;

    @BindView(R.id.iv_frame)
    ImageView mIvFrame;
    @BindView(R.id.view_frame_none)
    View mFrameNoneView;

    public PhotoFrameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(FrameModel frameModel, int position) {
        super.setupView(frameModel, position);

        ViewGroup.LayoutParams layoutParamsItem = itemView.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsImg = mIvFrame.getLayoutParams();
        if (layoutParamsItem == null) {
            // Without existing params, the item starts at 70x79dp and the image at wrap_content.
            layoutParamsItem = new ViewGroup.LayoutParams(ScreenUtil.dpToPx(70.0F), ScreenUtil.dpToPx(79.0F));
        }
        if (layoutParamsImg == null) {
            layoutParamsImg = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Both views are toggled on every bind, since a recycled tile may have shown the other
        // state before.
        if ("none".equals(frameModel.getPhotoFrameType())) {
            mIvFrame.setVisibility(View.GONE);
            mFrameNoneView.setVisibility(View.VISIBLE);
        } else {
            mIvFrame.setVisibility(View.VISIBLE);
            mFrameNoneView.setVisibility(View.GONE);
        }

        // For the three shaped types only the item width changes; its height stays as found, which
        // is 79dp if created above. Example: "horizontal" gives a 105dp-wide item with a 92x59dp
        // thumbnail.
        switch (frameModel.getPhotoFrameType()) {
            case "horizontal":
                layoutParamsItem.width = ScreenUtil.dpToPx(105.0F);
                layoutParamsImg.width = ScreenUtil.dpToPx(92.0F);
                layoutParamsImg.height = ScreenUtil.dpToPx(59.0F);
                break;
            case "vertical":
                layoutParamsItem.width = ScreenUtil.dpToPx(70.0F);
                layoutParamsImg.width = ScreenUtil.dpToPx(48.0F);
                layoutParamsImg.height = ScreenUtil.dpToPx(70.0F);
                break;
            case "square":
                layoutParamsItem.width = ScreenUtil.dpToPx(70.0F);
                layoutParamsImg.width = ScreenUtil.dpToPx(59.0F);
                layoutParamsImg.height = ScreenUtil.dpToPx(59.0F);
                break;
            case "none":
                layoutParamsItem.width = ScreenUtil.dpToPx(70.0F);
                layoutParamsItem.height = ScreenUtil.dpToPx(79.0F);
                break;
            // An unrecognized type leaves the sizes as the params already hold them, which for a
            // recycled tile are the previous model's sizes.
            default:
                break;
        }

        itemView.setLayoutParams(layoutParamsItem);
        mIvFrame.setLayoutParams(layoutParamsImg);
        // FIT_XY stretches the thumbnail to exactly the sizes chosen above, ignoring the image's
        // own aspect ratio.
        mIvFrame.setScaleType(ImageView.ScaleType.FIT_XY);

        itemView.setSelected(mSelected);

        GlideHelper.withContext(getContext()).load(frameModel.getSmallThumbUrl()).dontAnimate().into(mIvFrame);
    }
}

/*
 * Binds a topic card: the name is normalized to the #name# form, the description shown,
 * participant and read counts shortened through GeometryUtils, and the cover loaded with 6dp
 * rounded corners. One HolderDrawable per holder serves as placeholder and error image for every
 * bind.
 */
package com.elrebex.diary.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.TopicModel;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

// 话题
public class TopicViewHolder extends BaseViewHolder<TopicModel> {
    private static int resId = R.layout.item_topic;

    @BindView(R.id.tv_topic_name)
    TextView mTvTopicName;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.iv_topic_cover)
    ImageView mIvTopicCover;
    @BindView(R.id.tv_people_count)
    TextView mTvPeopleCount;
    @BindView(R.id.tv_read_count)
    TextView mTvReadCount;

    /**
     * Created once with the holder and reused by every load instead of allocating a drawable per
     * bind.
     */
    private HolderDrawable mPlaceHolderDrawable = new HolderDrawable(getContext());

    public TopicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TopicModel model, int position) {
        super.setupView(model, position);
        mTvTopicName.setText(makeSureTopicFormatLegal(model.getTopicName()));
        mTvDesc.setText(model.getTopicDesc());
        mTvPeopleCount.setText(String.format("%s 参与", GeometryUtils.formatCountShort(model.getDiaryCount())));
        mTvReadCount.setText(String.format("%s 阅读", GeometryUtils.formatCountShort(model.getClickNum())));

        String url = model.getThumbImgUrl();
        // The thumbnail URL is preferred; a null or empty one falls back to the full image URL.
        if (TextUtils.isEmpty(url)) {
            url = model.getImgUrl();
        }
        GlideHelper.withContext(getContext()).load(url).placeholder(mPlaceHolderDrawable).error(mPlaceHolderDrawable).transform(new RoundedCorners(ScreenUtil.dpToPx(6.0F))).into(mIvTopicCover);
    }

    /**
     * 确保展示时，话题以#xxxx#的格式展示
     */
    private String makeSureTopicFormatLegal(String topicName) {
        // topicName must not be null. Trace: "trip" becomes "#trip" and then "#trip#"; "#trip"
        // only gains the closing mark.
        String tempStr = topicName;
        if (!tempStr.startsWith("#")) {
            tempStr = String.format("#%s", tempStr);
        }

        if (!tempStr.endsWith("#")) {
            tempStr = String.format("%s#", tempStr);
        }

        // 避免出现"##话题##"的格式
        if (tempStr.contains("##")) {
            // One pass replaces every non-overlapping "##", so "##trip##" ends as "#trip#".
            tempStr = tempStr.replace("##", "#");
        }

        return tempStr;
    }
}

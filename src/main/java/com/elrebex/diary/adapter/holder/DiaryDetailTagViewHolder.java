/*
 * Shows a diary's topic tags on its detail page in a flow layout, and opens the topic detail
 * screen when a tag is tapped. The constructor sets the tag style once per holder. Each setupView
 * call removes the old tags, then adds one tag for each topic that has a name, and stores the
 * topic model on its tag view. It then installs a click listener that reads that model back to
 * find the topic id.
 */
package com.elrebex.diary.adapter.holder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.TopicDetailActivity;
import com.elrebex.diary.ui.base.FlowLayout;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.DiaryDetailTagListModel;
import com.elrebex.m_model.model.TopicModel;

import java.util.List;

/**
 * 日记详情页 - 日记标签列表的holder
 */
public class DiaryDetailTagViewHolder extends BaseViewHolder<DiaryDetailTagListModel>
{
    private static int resId = R.layout.item_diary_detail_tag_list;

    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;

    public DiaryDetailTagViewHolder(View itemView)
    {
        super(itemView);

        // 设置成点击
        mFlowLayout.setItemCanSelected(false);
        mFlowLayout.setItemBackground(R.drawable.bg_diary_detail_tag);
        mFlowLayout.setTextColor(Color.parseColor("#3fb59d"));
    }

    @Override
    public void setupView(DiaryDetailTagListModel data, int position)
    {
        super.setupView(data, position);

        // 清除之前绑定的标签
        mFlowLayout.clearTags();

        // The tags are already cleared by this point, so a null model or an empty list leaves an
        // empty layout rather than stale topics from a recycled row.
        if(data == null)
        {
            return;
        }

        List<TopicModel> topicList = data.getTopicList();

        if(topicList == null || topicList.size() == 0)
        {
            return;
        }

        // 添加topic
        for(TopicModel topicModel : topicList)
        {
            // Null topics and topics without a name are skipped, so there may be fewer tags than
            // list entries.
            if(topicModel == null || TextUtils.isEmpty(topicModel.getTopicName()))
            {
                continue;
            }

            FlowLayout.TagView topicTagView = mFlowLayout.addTag(topicModel.getTopicName(), false);
            // The model is kept on the tag view so the click listener can tell which topic was
            // tapped without tracking positions.
            topicTagView.setTag(topicModel);
            // Horizontal padding of 11 dp and vertical padding of 7 dp, each passed through
            // ScreenUtil.dpToPx.
            topicTagView.getTextView().setPadding(ScreenUtil.dpToPx(11.0f), ScreenUtil.dpToPx(7.0f), ScreenUtil.dpToPx(11.0f), ScreenUtil.dpToPx(7.0f));
        }

        // 流布局的点击监听
        mFlowLayout.setOnTagItemEventListener(new FlowLayout.OnTagItemEventListener()
        {
            @Override
            public void onTagItemClick(FlowLayout flowLayout, FlowLayout.TagView tagView)
            {
                Object object = tagView.getTag();
                // The instanceof check also ignores taps on tag views that carry no topic model.
                if(object instanceof TopicModel)
                {
                    TopicModel clickTopic = (TopicModel) object;

                    // 点击topic跳转到话题详情页
                    Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                    intent.putExtra("EXTRA_TOPIC_ID", clickTopic.getTopicId());
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onTagItemDelete(FlowLayout flowLayout, FlowLayout.TagView tagView)
            {

            }
        });
    }
}

/*
 * Resolves TopicViewHolder's five text and image fields from an inflated topic item, checking each
 * against its expected class, and releases them on unbind. A binding can be unbound once; the next
 * call throws IllegalStateException because holder is already null.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class TopicViewHolder_ViewBinding implements Unbinder {
    private TopicViewHolder holder;

    public TopicViewHolder_ViewBinding(TopicViewHolder holder, View source) {
        this.holder = holder;

        // Each lookup throws if the id is missing or the view is not of the given class, using the
        // quoted field name in the message.
        holder.mTvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'mTvTopicName'", TextView.class);
        holder.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        holder.mIvTopicCover = Utils.findRequiredViewAsType(source, R.id.iv_topic_cover, "field 'mIvTopicCover'", ImageView.class);
        holder.mTvPeopleCount = Utils.findRequiredViewAsType(source, R.id.tv_people_count, "field 'mTvPeopleCount'", TextView.class);
        holder.mTvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'mTvReadCount'", TextView.class);
    }

    @Override
    public void unbind() {
        TopicViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mTvTopicName = null;
        holder.mTvDesc = null;
        holder.mIvTopicCover = null;
        holder.mTvPeopleCount = null;
        holder.mTvReadCount = null;
    }
}

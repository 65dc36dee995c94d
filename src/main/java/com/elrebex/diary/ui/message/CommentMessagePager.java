/*
 * Message pager for page type 1 that overrides the text shown when the list is empty.
 */
package com.elrebex.diary.ui.message;

import android.content.Context;

public class CommentMessagePager extends BaseMessagePager {

    public CommentMessagePager(Context context) {
        super(context, 1);
    }

    @Override
    public String getEmptyTip() {
        return "小伙伴还没有评论你哦！";
    }
}

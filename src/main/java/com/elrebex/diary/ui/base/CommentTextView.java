/*
 * Renders comment and reply lines as clickable styled text. User names become spans that report
 * that user to a listener, and the comment body becomes a span that reports a content click. Each
 * setter builds a fresh SpannableStringBuilder, spans each segment from the length before it was
 * appended to the length after, then replaces the text. LinkMovementMethod, set in every
 * constructor, routes taps to the spans.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.elrebex.m_model.model.UserInfo;

public class CommentTextView extends AppCompatTextView
{
    /**
     * This may stay null; the notify helpers then drop clicks silently.
     */
    private OnCommentClickListener clickListener;

    public CommentTextView(Context context)
    {
        super(context);
        initView();
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CommentTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener)
    {
        clickListener = listener;
    }

    private void initView()
    {
        // Without this movement method, the ClickableSpans would draw but never receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setCommentText(UserInfo lUserInfo, String content)
    {
        // A null user falls back to a placeholder name, but its span still holds null, so tapping
        // that name reports a content click rather than a user click.
        String lUserName = "user name";
        if (lUserInfo != null)
        {
            lUserName = lUserInfo.getName();
        }
        SpannableStringBuilder lStringBuilder = new SpannableStringBuilder();
        lStringBuilder.append(lUserName);
        // The name span covers 0 to the name length. The colon appended next gets no span and does
        // not react to taps.
        lStringBuilder.setSpan(new CommentSpan(lUserInfo), 0, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        lStringBuilder.append("：");
        int start = lStringBuilder.length();
        lStringBuilder.append(content);
        // For name "Ann" and content "hi", the name spans 0–3, the colon sits at 3, and the
        // content spans 4–6. A tap on the content calls onContentClick.
        lStringBuilder.setSpan(new CommentSpan(null), start, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(lStringBuilder);
    }

    public void setReplyText(UserInfo lUserInfo, UserInfo lReplyUserInfo, String content)
    {
        String lUserName = "user name";
        if (lUserInfo != null)
        {
            lUserName = lUserInfo.getName();
        }
        String lReplyUserName = "reply user name";
        if (lReplyUserInfo != null)
        {
            lReplyUserName = lReplyUserInfo.getName();
        }
        SpannableStringBuilder lStringBuilder = new SpannableStringBuilder();
        lStringBuilder.append(lUserName);
        lStringBuilder.setSpan(new CommentSpan(lUserInfo), 0, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The separator between the two names is unspanned, so only the two names and the content
        // react to taps.
        lStringBuilder.append(" 回复 ");
        int start = lStringBuilder.length();
        lStringBuilder.append(lReplyUserName);
        lStringBuilder.setSpan(new CommentSpan(lReplyUserInfo), start, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        lStringBuilder.append("：");
        start = lStringBuilder.length();
        lStringBuilder.append(content);
        lStringBuilder.setSpan(new CommentSpan(null), start, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(lStringBuilder);
    }

    public void setReplyToText(UserInfo lReplyToUserInfo, String content)
    {
        String lReplyToUserName = "user name";
        if (lReplyToUserInfo != null)
        {
            lReplyToUserName = lReplyToUserInfo.getName();
        }

        SpannableStringBuilder lStringBuilder = new SpannableStringBuilder();
        // The text starts with the reply prefix, so the name span begins at the prefix length
        // instead of 0.
        lStringBuilder.append("回复");
        int start = lStringBuilder.length();
        lStringBuilder.append(lReplyToUserName);
        lStringBuilder.setSpan(new CommentSpan(lReplyToUserInfo), start, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lStringBuilder.append("：");
        start = lStringBuilder.length();
        lStringBuilder.append(content);
        lStringBuilder.setSpan(new CommentSpan(null), start, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(lStringBuilder);
    }

    private void notifyUserClick(UserInfo lUserInfo)
    {
        if (clickListener != null)
        {
            clickListener.onUserClick(lUserInfo);
        }
    }

    private void notifyContentClick()
    {
        if (clickListener != null)
        {
            clickListener.onContentClick();
        }
    }

    private class CommentSpan extends ClickableSpan
    {
        private UserInfo user;

        public CommentSpan(UserInfo user)
        {
            super();
            this.user = user;
        }

        @Override
        public void onClick(View v)
        {
            // The span's user decides the callback: a non-null user is reported to onUserClick,
            // and null becomes a content click.
            if (user != null)
            {
                notifyUserClick(user);
            }
            else
            {
                notifyContentClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Name spans and content spans get two fixed colours. Underline and shadow are cleared
            // so neither looks like a default link.
            ds.setColor(user != null ? Color.parseColor("#3fb59d") : Color.parseColor("#888888"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

    public interface OnCommentClickListener
    {
        public void onUserClick(UserInfo lUserInfo);

        public void onContentClick();
    }
}

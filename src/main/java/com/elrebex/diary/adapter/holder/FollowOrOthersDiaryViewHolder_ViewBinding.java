/*
 * Connects each view of a FollowOrOthersDiaryViewHolder row to its field and wires click handling.
 * The constructor looks up every required view by id and casts it to the field's type. For
 * clickable views it also attaches a debounced listener that forwards to the matching holder
 * method, and keeps the view so the listener can be removed later. unbind may run once: it marks
 * the binding cleared, nulls every holder field and detaches each stored listener. Subclasses such
 * as the follow binding call it after releasing their own views.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.CommentTextView;
import com.ysshishizhushou.cufukc.R;

/**
 * The constructor must run before the holder reads any of its view fields.
 */
public class FollowOrOthersDiaryViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; null means the bindings are gone.
     */
    private FollowOrOthersDiaryViewHolder target;

    /**
     * Each bound view field keeps one clickable view so unbind can remove its listener. The title,
     * date and container views take no taps and are not kept.
     */
    private View boundThumbView;
    private View boundLikeView;
    private View boundCollectView;
    private View boundCommentView;
    private View boundComment0View;
    private View boundComment1View;
    private View boundAllCommentView;
    private View boundDiaryContentView;

    public FollowOrOthersDiaryViewHolder_ViewBinding(FollowOrOthersDiaryViewHolder target, View source) {
        this.target = target;

        View view;
        // Throws when the layout lacks this id. The string names the field and method for the
        // error message.
        view = Utils.findRequiredView(source, R.id.iv_diary_thumb, "field 'mIvDiaryThumb' and method 'clickDiary'");
        // castView checks the view against ImageView and fails with the field name if the layout
        // holds another type.
        target.mIvDiaryThumb = Utils.castView(view, R.id.iv_diary_thumb, "field 'mIvDiaryThumb'", ImageView.class);
        boundThumbView = view;
        // The debouncing listener drops clicks that follow too soon after one it handled, so a
        // fast double tap calls clickDiary once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDiary();
            }
        });
        // The title is found and cast in one step, since it has no tap handler.
        target.mTvDiaryTitle = Utils.findRequiredViewAsType(source, R.id.tv_diary_title, "field 'mTvDiaryTitle'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_like, "field 'mIvLike' and method 'clickLike'");
        target.mIvLike = Utils.castView(view, R.id.iv_like, "field 'mIvLike'", BadgeImageView.class);
        boundLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLike();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'clickCollect'");
        target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", BadgeImageView.class);
        boundCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCollect();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_comment, "field 'mIvComment' and method 'clickComment'");
        target.mIvComment = Utils.castView(view, R.id.iv_comment, "field 'mIvComment'", BadgeImageView.class);
        boundCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComment();
            }
        });
        // This whole-view listener sends a tap on the first preview to clickFirstComment, separate
        // from the comment listener the holder sets in setupView.
        view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_comment0,
                "field 'mTvComment0' and method 'clickFirstComment'");
        target.mTvComment0 = Utils.castView(view, com.elrebex.diary.R.id.tv_comment0, "field 'mTvComment0'",
                CommentTextView.class);
        boundComment0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFirstComment();
            }
        });
        view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_comment1,
                "field 'mTvComment1' and method 'clickSecondComment'");
        target.mTvComment1 = Utils.castView(view, com.elrebex.diary.R.id.tv_comment1, "field 'mTvComment1'",
                CommentTextView.class);
        boundComment1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSecondComment();
            }
        });
        view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_all_comment,
                "field 'mTvAllComment' and method 'clickAllComment'");
        target.mTvAllComment = Utils.castView(view, com.elrebex.diary.R.id.tv_all_comment, "field 'mTvAllComment'",
                TextView.class);
        boundAllCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAllComment();
            }
        });
        target.mTvDate = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_date, "field 'mTvDate'",
                TextView.class);
        // mThumbContainer stays a plain View, since setupView only changes its padding.
        target.mThumbContainer = Utils.findRequiredView(source, com.elrebex.diary.R.id.thumb_container,
                "field 'mThumbContainer'");
        // The text excerpt gets the same kind of listener as the thumbnail, forwarding to
        // clickDiaryContent.
        view = Utils.findRequiredView(source, R.id.tv_diary_content,
                "field 'mTvDiaryContent' and method 'clickDiaryContent'");
        target.mTvDiaryContent = Utils.castView(view, R.id.tv_diary_content, "field 'mTvDiaryContent'",
                TextView.class);
        boundDiaryContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDiaryContent();
            }
        });
    }

    @Override
    public void unbind() {
        FollowOrOthersDiaryViewHolder target = this.target;
        // Calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here, so a new bound field needs a
        // matching line.
        target.mIvDiaryThumb = null;
        target.mTvDiaryTitle = null;
        target.mIvLike = null;
        target.mIvCollect = null;
        target.mIvComment = null;
        target.mTvComment0 = null;
        target.mTvComment1 = null;
        target.mTvAllComment = null;
        target.mTvDate = null;
        target.mThumbContainer = null;
        target.mTvDiaryContent = null;

        // Removing the listeners drops the anonymous listeners, which hold the holder through the
        // captured target.
        boundThumbView.setOnClickListener(null);
        boundThumbView = null;
        boundLikeView.setOnClickListener(null);
        boundLikeView = null;
        boundCollectView.setOnClickListener(null);
        boundCollectView = null;
        boundCommentView.setOnClickListener(null);
        boundCommentView = null;
        boundComment0View.setOnClickListener(null);
        boundComment0View = null;
        boundComment1View.setOnClickListener(null);
        boundComment1View = null;
        boundAllCommentView.setOnClickListener(null);
        boundAllCommentView = null;
        boundDiaryContentView.setOnClickListener(null);
        boundDiaryContentView = null;
    }
}

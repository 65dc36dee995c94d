package com.elrebex.diary.view;

import android.app.Activity;

import com.elrebex.diary.adapter.ModelAdapter;

/**
 * A screen that publishes text with attached photos through DynamicPublishPresenter: a dynamic or
 * a feedback.
 */
public interface FeedbackView
{
    Activity getActivity();

    /** The adapter showing the presenter's photo items. */
    ModelAdapter getAdapter();

    void showProgress(String hintText);

    void hideProgress();

    void onPublishSuccess();
}

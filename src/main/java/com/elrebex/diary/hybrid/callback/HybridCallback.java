/*
 * Declares what a hybrid page's host offers: messages, loading and progress state, title
 * visibility, refresh, back handling and an activity check.
 */
package com.elrebex.diary.hybrid.callback;

public interface HybridCallback {
    void showMessage(String message);

    void showMessageFor(String message, int duration);

    void setLoading(boolean loading);

    void setTitleVisible(boolean visible);

    void setProgress(int progress);

    void dismissMessage();

    void refresh();

    boolean isActive();

    void onBackPressed();
}

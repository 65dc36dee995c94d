/*
 * Exposes native actions to JavaScript in a WebView: each @JavascriptInterface method turns a page
 * call into an Activity launch, a popup, a share or a call on the hosting activity. Calls arrive
 * on the WebView's bridge thread, so popups and action-bar changes are posted to the main thread,
 * while plain Intent launches start directly. The diaryBookId set by setDiaryBookId is shared by
 * onWebView and onShowDiaryBook, so it must be set before those calls or they see 0. Share
 * progress goes through the listener: showProgress when a share starts and hideProgress when it
 * ends in result, error or cancel.
 */
package com.elrebex.diary.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.DynamicDetailActivity;
import com.elrebex.diary.activity.DynamicPublishActivity;
import com.elrebex.diary.activity.MusicDiaryBookWebActivity;
import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.activity.NewMaterialDetailActivity;
import com.elrebex.diary.activity.NoteDetailActivity;
import com.elrebex.diary.activity.PhotoViewActivity;
import com.elrebex.diary.activity.PublishActivity;
import com.elrebex.diary.activity.TemplateActivity;
import com.elrebex.diary.activity.WebViewActivity;
import com.elrebex.diary.activity.pay.PrintPayMethodActivity;
import com.elrebex.diary.activity.print.PrintPreviewWebActivity;
import com.elrebex.diary.contract.DiaryBridgeBase;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.ui.dialog.OptionPopupWindow;
import com.elrebex.diary.ui.dialog.PrintDiaryBookSelectWindow;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class DiaryJsBridge extends HybridBridge {
    /**
     * Bound to the main looper, so Runnables posted from bridge-thread calls run where views may
     * be created and shown.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used without a null check by the share callbacks, so the constructor needs a non-null
     * listener.
     */
    private DiaryBridgeListener listener;
    /**
     * Zero until setDiaryBookId is called; onWebView forwards it, and onShowDiaryBook looks the
     * book up by it, where zero means no lookup.
     */
    private long diaryBookId;

    public DiaryJsBridge(Activity activity, DiaryBridgeListener listener) {
        super(activity);
        this.listener = listener;
    }

    @JavascriptInterface
    public void onOpenDiary(long diaryId, boolean allowUse) {
        // Starts the diary detail screen straight from the bridge thread; allowUse is passed
        // through unchanged.
        Intent intent = new Intent(activity, NewDiaryDetailActivity.class);
        intent.putExtra("EXTRA_DIARY_ID", diaryId);
        intent.putExtra("EXTRA_DIARY_ALLOW_USE", allowUse);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void onActivitySubmit(final long topicId, final String topicName) {
        // The popup is a view, so it is built and shown on the main thread rather than the
        // JavaScript bridge thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OptionPopupWindow.Builder builder = new OptionPopupWindow.Builder(activity)
                        .addItem(activity.getString(R.string.exsit_diary))
                        .addItem(activity.getString(R.string.new_diary))
                        .setListener(new OptionPopupWindow.OptionWindowListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onItemClick(OptionPopupWindow popupWindow, String option, int position, Object tag) {
                                // Dismissed first, so the popup closes whichever branch runs,
                                // including the login redirect.
                                popupWindow.dismiss();

                                // Login is checked at click time, not when the page called; a
                                // logged-out user is sent to the user screen and neither editor
                                // opens.
                                if (UserManager.getInstance().isLogin()) {
                                    // The first item opens PublishActivity for result 1011; any
                                    // other position opens TemplateActivity for result 1014; both
                                    // carry the topic id and name.
                                    if(position == 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("EXTRA_TOPIC_ID", topicId);
                                        bundle.putString("EXTRA_TOPIC_NAME", topicName);
                                        Intent intent = new Intent(activity, PublishActivity.class);
                                        intent.putExtras(bundle);
                                        activity.startActivityForResult(intent, 1011);
                                    } else {
                                        Intent intent = new Intent(activity, TemplateActivity.class);
                                        intent.putExtra("EXTRA_TOPIC_ID", topicId);
                                        intent.putExtra("EXTRA_TOPIC_NAME", topicName);
                                        activity.startActivityForResult(intent, 1014);
                                    }

                                } else {
                                    ActivityLauncher.startUserActivity(activity, false);
                                }
                            }

                            @Override
                            public void onDismiss2() {

                            }
                        });
                OptionPopupWindow optionPopupWindow = builder.build();
                optionPopupWindow.show();
            }
        });
    }

    /**
     * Overrides the empty UMShareListener callbacks of HybridBridge; each of result, error and
     * cancel hides the progress shown here.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        listener.showProgress("分享中...");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtil.showToast("分享成功");
        listener.hideProgress();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.showToast(throwable.getMessage());
        listener.hideProgress();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.showToast("取消分享");
        listener.hideProgress();
    }

    @JavascriptInterface
    public void onMenuShareLink(String shareWebsite, String shareImageUrl, String shareLinkUrl, String title, String description) {
        SHARE_MEDIA media = null;

        // Maps the page's site name to a share platform: "Weibo" becomes SINA and "Friend" becomes
        // WEIXIN_CIRCLE; any other name leaves media null and nothing is shared.
        switch (shareWebsite) {
            case "Chat":
                media = SHARE_MEDIA.WEIXIN;
                break;
            case "Friend":
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "Qzone":
                media = SHARE_MEDIA.QZONE;
                break;
            case "QQ":
                media = SHARE_MEDIA.QQ;
                break;
            case "Weibo":
                media = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }

        if(null != media) {
            // The page sends the image before the link, but shareWebLink takes the link first, so
            // the arguments are swapped here on purpose.
            shareWebLink(media, shareLinkUrl, shareImageUrl, title, description);
        }
    }

    /**
     * Builds a web-link share with the image URL as thumbnail and this bridge as callback, so the
     * share callbacks above report its progress.
     */
    private void shareWebLink(SHARE_MEDIA media, String webLinkUrl, String thumbImageUrl, String title, String description) {
        //附带图片
        UMImage thumb  =  new UMImage(activity, thumbImageUrl);

        UMWeb web = new UMWeb(webLinkUrl);
        web.setThumb(thumb);
        web.setTitle(title);
        web.setDescription(description);

        new ShareAction(activity)
                .withMedia(web)
                // 分享平台
                .setPlatform(media)
                // 回调
                .setCallback(this)
                .share();
    }

    @JavascriptInterface
    public void onPayOrder(long ben, float per, String diaryBookName) {
        // Opens the pay-method screen for result 1025, passing ben as the good id, per as the
        // price and diaryBookName as the name.
        Intent intent = new Intent(activity, PrintPayMethodActivity.class);
        intent.putExtra("EXTRA_GOOD_ID", ben);
        intent.putExtra("EXTRA_GOOD_PRICE", per);
        intent.putExtra("EXTRA_GOOD_NAME", diaryBookName);
        activity.startActivityForResult(intent,  1025);
    }

    @JavascriptInterface
    public void onEditSentence(String id, String text, String extra) {
        Log.d("BkJsInterface", "onEditSentence: ");
    }

    @JavascriptInterface
    public void onWebView(String url) {
        // Opens a generic web page with a back button and forwards the current diaryBookId, which
        // is 0 if setDiaryBookId was never called.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_SHOW_BACK", true);
        intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookId);
        activity.startActivity(intent);
    }

    /**
     * Not a JavaScript method, so only the host can set it; it must run before onShowDiaryBook or
     * onWebView for them to see the book.
     */
    public void setDiaryBookId(long diaryBookId) {
        this.diaryBookId = diaryBookId;
    }

    @JavascriptInterface
    public void onShowDiaryBook(final long jacketId) {
        // Logged-out users go to the user screen and nothing else happens.
        if (!UserManager.getInstance().isLogin()) {
            ActivityLauncher.startUserActivity(activity, false);
            return;
        }

        //  从本地日记本列表查找
        final DiaryBookModel model = findDiaryByDiaryIdFromLocal(diaryBookId);
        if (model == null) {
            //  选择日记本封面弹框
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PrintDiaryBookSelectWindow selectWindow = new PrintDiaryBookSelectWindow(activity, jacketId);
                    View rootView = activity.getWindow().getDecorView();
                    selectWindow.showAt(rootView);
                }
            });
        } else {
            Intent previewIntent = new Intent(activity, PrintPreviewWebActivity.class);
            // The found model itself goes into the intent, so DiaryBookModel must be Parcelable or
            // Serializable for putExtra to accept it.
            previewIntent.putExtra("EXTRA_DIARY_BOOK_MODEL", model);
            previewIntent.putExtra("EXTRA_BOOK_JACKET_ID", jacketId);
            activity.startActivity(previewIntent);
        }
    }

    /**
     * Linear scan of the user's books held by DiaryBookManager; 0 returns null at once without
     * reading the list, and the first book with a matching id wins.
     */
    private DiaryBookModel findDiaryByDiaryIdFromLocal(long diaryBookId) {
        if (diaryBookId == 0) {
            return null;
        }

        List<DiaryBookModel> diaryBookList = DiaryBookManager.getInstance().getUserBooks();
        for (DiaryBookModel diaryBookModel : diaryBookList) {
            if (diaryBookModel.getDiaryBookId() == diaryBookId) {
                return diaryBookModel;
            }
        }

        return null;
    }

    @JavascriptInterface
    public void onTopicSubmit(long topicId) {
        // Opens the dynamic publish screen for the topic without waiting for a result.
        Intent normalIntent = new Intent(activity, DynamicPublishActivity.class);
        normalIntent.putExtra("EXTRA_TOPIC_ID", topicId);
        activity.startActivity(normalIntent);
    }

    @JavascriptInterface
    public void onUser(long userId) {
        ActivityLauncher.startUserHomeActivity(activity, userId);
    }

    @JavascriptInterface
    public void onPreviewImage(String title, String[] urls) {
        PhotoViewActivity.startFromArray(activity, null, title, urls);
    }

    @JavascriptInterface
    public void onTopicContent(long dynamicId) {
        // All three onTopic* methods open DynamicDetailActivity for one dynamic id: this one waits
        // for result 1028, onTopicDiscuss adds EXTRA_ACTION_COMMENT and onTopicShare adds
        // EXTRA_ACTION_SHARE.
        Intent normalIntent = new Intent(activity, DynamicDetailActivity.class);
        normalIntent.putExtra("EXTRA_DYNAMIC_ID", dynamicId);
        activity.startActivityForResult(normalIntent, 1028);
    }

    @JavascriptInterface
    public void onTopicDiscuss(long dynamicId) {
        Intent normalIntent = new Intent(activity, DynamicDetailActivity.class);
        normalIntent.putExtra("EXTRA_DYNAMIC_ID", dynamicId);
        normalIntent.putExtra("EXTRA_ACTION_COMMENT", true);
        activity.startActivity(normalIntent);
    }

    @JavascriptInterface
    public void onTopicShare(long dynamicId) {
        Intent normalIntent = new Intent(activity, DynamicDetailActivity.class);
        normalIntent.putExtra("EXTRA_DYNAMIC_ID", dynamicId);
        normalIntent.putExtra("EXTRA_ACTION_SHARE", true);
        activity.startActivity(normalIntent);
    }

    @JavascriptInterface
    public void showMaterialDetail(String materialType, long materialId) {
        // Opens material detail outside diary edit mode; the type key is lower-case material_type,
        // unlike the EXTRA_ keys beside it.
        Intent intent = new Intent(activity, NewMaterialDetailActivity.class);
        intent.putExtra("EXTRA_IN_DIARY_EDIT_MODE", false);
        intent.putExtra("material_type", materialType);
        intent.putExtra("EXTRA_MATERIAL_ID", materialId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void onDiscussPrintDiary(long topicId, String desc) {
        // Same screen as onTopicSubmit, but with desc as the detail title and result code 1035.
        Intent intent = new Intent(activity, DynamicPublishActivity.class);
        intent.putExtra("EXTRA_TOPIC_ID", topicId);
        intent.putExtra("EXTRA_DETAIL_TITLE", desc);
        activity.startActivityForResult(intent, 1035);
    }

    // JsBridge 添加手帐评论
    @JavascriptInterface
    public void onDiaryComment(long diaryId, long commentId) {
        // Acts only when hosted by NoteDetailActivity, which is handed both ids; in any other host
        // the call is dropped.
        if(activity instanceof NoteDetailActivity) {
            ((NoteDetailActivity)activity).refreshIfSameDiary(diaryId, commentId);
        }
    }

    @JavascriptInterface
    public void onReplyDiscuss(long diaryId, long commentId, long replyId) {
        // Like onDiaryComment and onReplys, ignored unless the host is NoteDetailActivity.
        if(activity instanceof NoteDetailActivity) {
            ((NoteDetailActivity)activity).showCommentAdded(diaryId, commentId, replyId);
        }
    }

    @JavascriptInterface
    public void onReplys(long commentId) {
        if(activity instanceof NoteDetailActivity) {
            ((NoteDetailActivity)activity).openCommentDetail(commentId);
        }
    }

    @JavascriptInterface
    public void onOpenBar(boolean flag) {
        // Only MusicDiaryBookWebActivity has the bar to toggle; the change runs on the UI thread
        // since the call comes from the bridge thread.
        if(activity instanceof MusicDiaryBookWebActivity) {
            activity.runOnUiThread(() -> {
                setBarVisible(flag);
            });
        }
    }

    /**
     * Casts without checking, so callers must first confirm the host is MusicDiaryBookWebActivity,
     * as onOpenBar does.
     */
    private void setBarVisible(boolean flag) {
        if(flag) {
            ((MusicDiaryBookWebActivity)activity).showActionBar();
        } else {
            ((MusicDiaryBookWebActivity)activity).hideActionBar();
        }
    }

    @JavascriptInterface
    public void diaryBookPages(int number) {
        // Reports the page count to PrintPreviewWebActivity; other hosts ignore it.
        if(activity instanceof PrintPreviewWebActivity) {
            ((PrintPreviewWebActivity)activity).setPagination(number);
        }
    }

    /**
     * Adds nothing to DiaryBridgeBase, which supplies the showProgress and hideProgress calls used
     * by the share callbacks.
     */
    public interface DiaryBridgeListener extends DiaryBridgeBase {
    }
}

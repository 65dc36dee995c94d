/*
 * Drives the comment actions of a detail screen: a text input window, an option menu, a report
 * dialog and a delete confirmation, each bound to the host's activity and, except the
 * confirmation, created on first use and then reused. Sent text is turned into a recipient, a
 * reply id and a catalog from the target model, then posted, and the raw response text goes back
 * to the host. Menu choices lead to reply, report or delete, and report and delete both need a
 * nonzero discuss id from a CommentModel or ReplyCommentModel. While a reply is in progress,
 * keyboard and navigation bar callbacks scroll the host's container using scrollOffset and
 * navigationBarHeight; closing the input resets the scroll, scrollOffset and the replying flag.
 */
package com.elrebex.diary.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.presenter.RxPresenter;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.CommentInputWindow;
import com.elrebex.diary.ui.dialog.OptionPopupWindow;
import com.elrebex.diary.ui.dialog.ReportDialog;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.view.CommentDetailView;
import com.elrebex.m_common.util.KeyboardUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Implements four listener interfaces so the input window, menu, report dialog and keyboard
 * utility all call back into this one presenter.
 */
public class CommentPresenter extends RxPresenter implements CommentInputWindow.OnCommentSendListener,
        ReportDialog.ReportSubmitListener, OptionPopupWindow.OptionWindowListener, KeyboardUtil.OnKeyboardChangeListener {
    /**
     * Created on the first showInputFor call and kept for later calls, so its listeners are
     * attached only once.
     */
    private CommentInputWindow inputWindow;
    /**
     * Built once with all three items; later calls to showMenu only toggle which items are
     * visible.
     */
    private OptionPopupWindow menuDialog;
    private ReportDialog reportDialog;
    /**
     * Supplies the activity and scroll container, and receives the text of each posted comment.
     */
    protected CommentDetailView host;

    /**
     * 滚动的偏移值，该值用来确定键盘弹起时的滚动的高度
     */
    private int scrollOffset;
    /***
     * 是否正在回复
     */
    private boolean replying = false;
    /**
     * Set by onKeyboardShown to the current navigation bar height or to 0, and subtracted from the
     * scroll target in onKeyboardStateChanged.
     */
    private int navigationBarHeight;

    /**
     * Not assigned in this class, so it stays 0 unless a subclass sets it.
     */
    protected int mode;

    public CommentPresenter(CommentDetailView host) {
        this.host = host;

        // Needs host.getActivity() to already return an activity, since registration happens
        // during construction.
        KeyboardUtil.setKeyboardListener(this.host.getActivity(), this);
    }

    /**
     * Returns true only when a visible input window was actually closed; false when it was never
     * created or already hidden.
     */
    public boolean dismissInput() {
        if (inputWindow != null && inputWindow.isShowing()) {
            inputWindow.dismiss();
            return true;
        }

        return false;
    }

    public void showInput(IModel item) {
        showInputFor(item, false);
    }

    public void showInputFor(IModel item, boolean triggerByReply) {
        // Keyboard callbacks act only while this flag is true; the dismiss listener clears it
        // again.
        replying = triggerByReply;
        Activity host = this.host.getActivity();
        if (null == inputWindow) {
            inputWindow = new CommentInputWindow(host);
            inputWindow.setOnCommentSendListener(this);
            inputWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Undoes any reply scrolling when the input closes, so a later plain comment
                    // does not start from a shifted container.
                    CommentPresenter.this.host.getContainerView().scrollTo(0, 0);
                    scrollOffset = 0;

                    replying = false;
                }
            });
        }

        // The window is anchored to the activity's decor view and shown for the given target
        // model.
        inputWindow.showWithModel(host.getWindow().getDecorView(), item);
    }

    @Override
    public void onCommentSent(String comment, IModel model) {
        // Empty or null text is ignored and the input window stays open.
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        // The input is closed before the request is issued, which also resets scrolling through
        // the dismiss listener.
        dismissInput();
        submitComment(comment, model);
    }

    /**
     * whichType is the report reason id chosen in the report dialog; any model other than the two
     * comment types leaves discussId at 0, so only a toast appears and no request is sent.
     */
    public void reportComment(IModel targetModel, int whichType) {
        long discussId = 0;
        if (targetModel instanceof CommentModel) {
            discussId = ((CommentModel) targetModel).getDiscussId();
        } else if (targetModel instanceof ReplyCommentModel) {
            discussId = ((ReplyCommentModel) targetModel).getDiscussId();
        }

        if (discussId == 0) {
            ToastUtil.showToast("评论ID 参数错误");
            return;
        }

        addSubscription(DiaryApiClient.getInstance().fetchLikeStatus(discussId, whichType).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleReportResponse((BaseResponse<Integer>) o);
            }

            public void handleReportResponse(BaseResponse<Integer> response) {
                // Success is judged only by a status equal to HTTP 200; any other status shows the
                // server's message.
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    ToastUtil.showToast("举报成功");
                } else {
                    ToastUtil.showToast(response.getMessage());
                }
            }
        }));
    }

    /**
     * Labels are resolved on each call, but the menu keys its items by the labels it was built
     * with. Example: on the user's own comment delete is shown and report is hidden; on another
     * user's comment with canDelete false, delete is hidden and report is shown.
     */
    public void showMenu(IModel model, boolean canDelete) {
        Context context = host.getActivity().getApplicationContext();
        String STR_REPLY = context.getString(R.string.reply);
        String STR_REPORT = context.getString(R.string.report);
        String STR_DELETE = context.getString(R.string.delete);
        if (null == menuDialog) {
            menuDialog = new OptionPopupWindow.Builder(host.getActivity())
                    .addItem(STR_REPLY, STR_REPLY)
                    .addItem(STR_DELETE, STR_DELETE)
                    .addItem(STR_REPORT, STR_REPORT)
                    .setShowCancel(true)
                    .setListener(this).build();
        }

        if (canDelete || isOwnComment(model)) {
            menuDialog.showItem(STR_DELETE);
        } else {
            menuDialog.hideItem(STR_DELETE);
        }

        if (isOwnComment(model)) {
            menuDialog.hideItem(STR_REPORT);
        } else {
            menuDialog.showItem(STR_REPORT);
        }

        // The target model travels with the menu as its tag, which onItemClick reads back.
        menuDialog.setTag(model);
        menuDialog.show();
    }

    /**
     * This offset is subtracted from the scroll target in onKeyboardStateChanged, so it must be
     * set before the keyboard appears; dismissal resets it to 0.
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void dismissMenu() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }

    /**
     * -1 marks a model type without a user id, which is never treated as the user's own; otherwise
     * the id is compared with the signed-in user's id.
     */
    private boolean isOwnComment(IModel model) {
        long discuss_uid = -1;
        if (model instanceof CommentModel) {
            discuss_uid = ((CommentModel) model).getUserId();
        } else if (model instanceof ReplyCommentModel) {
            discuss_uid = ((ReplyCommentModel) model).getUserId();
        }
        if (discuss_uid == -1) {
            return false;
        }

        if (discuss_uid == UserManager.getInstance().getUserId()) {
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(OptionPopupWindow window, String item, int position, Object tag) {
        // A null or non-model tag makes the click do nothing, not even close the menu.
        if (!(tag instanceof IModel)) {
            return;
        }

        Context context = host.getActivity().getApplicationContext();

        dismissMenu();

        // Items are matched by the same localized labels used to build the menu.
        if (context.getString(R.string.reply).equals(item)) {
            // Replying from the menu passes true, which enables keyboard-driven scrolling for this
            // input session.
            showInputFor((IModel) tag, true);
        } else if (context.getString(R.string.report).equals(item)) {
            showReport((IModel) tag);
        } else if (context.getString(R.string.delete).equals(item)) {
            deleteComment((IModel) tag);
        }
    }

    /**
     * Only the right button starts the deletion; the left button has no handler code here.
     */
    private void deleteComment(IModel model) {
        BaseTipDialog tipDialog = new BaseTipDialog(host.getActivity());
        tipDialog.setTexts("确定删除该评论吗？", "取消", "删除");
        tipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                removeComment(model);
            }
        });
        tipDialog.show();
    }

    @Override
    public void onDismiss2() {

    }

    @Override
    public void onCancel() {
        // Cancelling the menu just closes it; no action is taken on the tagged model.
        dismissMenu();
    }

    private void showReport(IModel model) {
        if (reportDialog == null) {
            // Created once and reused; showForModel binds each new target model.
            reportDialog = new ReportDialog(host.getActivity(), R.style.dialog, R.layout.layout_report_comment_dialog);
            reportDialog.setListener(this);
        }
        reportDialog.showForModel(model);
    }

    private void dismissReport() {
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    @Override
    public void onSubmit(IModel model, int id, String text) {
        // The free text entered in the report dialog is not sent; only the chosen reason id
        // reaches reportComment.
        dismissReport();

        reportComment(model, id);
    }

    /**
     * Uses the same discuss id extraction as reportComment, so only comment and reply models can
     * be deleted.
     */
    public void removeComment(IModel model) {
        long discussId = 0;
        if (model instanceof CommentModel) {
            discussId = ((CommentModel) model).getDiscussId();
        } else if (model instanceof ReplyCommentModel) {
            discussId = ((ReplyCommentModel) model).getDiscussId();
        }

        if (discussId == 0) {
            ToastUtil.showToast("删除失败: 参数错误");
            return;
        }

        // discussId is reassigned above and so is not effectively final; this copy lets the
        // anonymous subscriber use it.
        long id = discussId;
        addSubscription(DiaryApiClient.getInstance().fetchCommentFlag(discussId).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleDeleteResponse((BaseResponse<Integer>) o);
            }

            public void handleDeleteResponse(BaseResponse<Integer> response) {
                // A null or unsuccessful response shows no toast and does not call
                // onCommentDeleted.
                if (response != null && response.isSucceed()) {
                    ToastUtil.showToast("删除成功");
                    onCommentDeleted(id);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The base handler runs first, then the user sees the failure message.
                super.onError(throwable);
                ToastUtil.showToast("删除失败: " + throwable.getMessage());
            }
        }));
    }

    /**
     * Runs only after a successful delete; does nothing in this class.
     */
    protected void onCommentDeleted(long id) {

    }

    /**
     * Returns null in this class, so callers must handle a null list.
     */
    public List<IModel> getModels() {
        return null;
    }

    @Override
    public void onKeyboardStateChanged(boolean shown, int height) {
        // Scrolling applies only to a reply input that is currently visible.
        if (!replying || inputWindow == null || !inputWindow.isShowing()) {
            return;
        }
        // The target is the input content height, plus keyboard height minus status bar and
        // navigation bar when shown, minus scrollOffset. Example: content 200, keyboard 800,
        // status bar 60, navigation bar 0, offset 300 gives 940 minus 300, a scroll of 640.
        int rootHeight = inputWindow.getContentView().getHeight();
        int barHeight = ScreenUtil.getStatusBarHeight();
        View scroll = host.getContainerView();
        int offset = scrollOffset;

        if (shown) {
            rootHeight += height;
            rootHeight -= barHeight;
            // navigationBarHeight holds the navigation bar height set by onKeyboardShown, which already
            // scrolled by that amount.
            rootHeight -= navigationBarHeight;
        }

        // Clamps to 0 so an offset at or past the target never yields a negative scroll.
        if (offset >= rootHeight) {
            scroll.scrollTo(0, 0);
        } else {
            scroll.scrollTo(0, rootHeight - offset);
        }
    }

    // 导航栏显示/隐藏时按其高度调整滚动位置
    @Override
    public void onKeyboardShown(boolean shown) {
        // Ignored outside replies, leaving navigationBarHeight unchanged.
        if (!replying) {
            return;
        }
        int barHeight = ScreenUtil.getNavigationBarHeight(host.getActivity());
        View scroll = host.getContainerView();
        int scrollY = scroll.getScrollY();

        // Shifts relative to the current position. Example: scrollY 640 with a 120 bar moves to
        // 760 when shown, and back to 640 when hidden; hiding subtracts the bar's current height
        // rather than the stored value.
        if (shown) {
            navigationBarHeight = barHeight;
            scroll.scrollTo(0, scrollY + barHeight);
        } else {
            navigationBarHeight = 0;
            scroll.scrollTo(0, scrollY - barHeight);
        }
    }

    @Override
    public void onHeightChanged(int height) {
    }

    /**
     * Overrides the stored height; the next keyboard change subtracts this value.
     */
    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();

        // Detaching the dismiss listener stops a later dismissal from scrolling the host's
        // container or resetting presenter state.
        if (inputWindow != null) {
            inputWindow.setOnDismissListener(null);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Always false here, so this presenter never requests more pages.
     */
    public boolean canLoadMore() {
        return false;
    }

    private void submitComment(String comment, IModel targetModel) {
        // A null replyId and catalog 1 are kept for diary, diary book and dynamic targets.
        Long replyId = null;
        int catalog = 1;
        UserInfo user = null;
        // The do-while(false) block acts as a breakable sequence: the first matching model type
        // wins, and falling through every check shows a toast and throws.
        do {
            if (targetModel instanceof CommentModel) {
                CommentModel model = (CommentModel) targetModel;
                user = model.getUser();
                replyId = model.getDiscussId();
                catalog = 1;
                break;
            }

            // 回复该动态的一个评论
            if (targetModel instanceof ReplyCommentModel) {
                ReplyCommentModel model = (ReplyCommentModel) targetModel;
                user = model.getUser();
                replyId = model.getParentDiscussId();
                // Catalog 2 marks a reply to a reply, whose replyId is the parent discussion
                // rather than the reply itself.
                catalog = 2;
                break;
            }

            if (targetModel instanceof DiaryModel) {
                user = ((DiaryModel) targetModel).getUser();
                break;
            }

            if (targetModel instanceof DiaryBookModel) {
                user = ((DiaryBookModel) targetModel).getUser();
                break;
            }

            if (targetModel instanceof DynamicModel) {
                user = ((DynamicModel) targetModel).user;
                break;
            }

            ToastUtil.showToast("参数错误");
            throw new IllegalArgumentException("model type error");
        } while (false);

        // A target without a user sends recipient 0.
        long recipientId = 0;
        if (user != null) {
            recipientId = user.getId();
        }

        postComment(targetModel, comment, recipientId, replyId, catalog);
    }

    /**
     * Only comment, reply and diary targets carry a diary id here; a diary book or dynamic target
     * passes submitComment but then gets the toast and exception below.
     */
    public void postComment(IModel targetModel, String comment, long recipientId, Long replyId, int catalog) {
        if (targetModel instanceof CommentModel) {
            long diaryId = ((CommentModel) targetModel).getDiaryId();
            requestPostComment(targetModel, diaryId, comment, recipientId, replyId, catalog);
            return;
        }

        if (targetModel instanceof ReplyCommentModel) {
            long diaryId = ((ReplyCommentModel) targetModel).getDiaryId();
            requestPostComment(targetModel, diaryId, comment, recipientId, replyId, catalog);
            return;
        }

        if (targetModel instanceof DiaryModel) {
            long diaryId = ((DiaryModel) targetModel).getDiaryId();
            requestPostComment(targetModel, diaryId, comment, recipientId, replyId, catalog);
            return;
        }

        ToastUtil.showToast("参数错误");
        throw new IllegalArgumentException("model type error");
    }

    /**
     * A null body is routed to onError. The body is read once as a string and passed to the host
     * with the target; a read IOException is logged and routed to onError.
     */
    public void requestPostComment(final IModel targetModel, long diaryId, String comment, long recipientId, Long parenetId, int catalog) {
        // The target model is passed through unchanged so the host can tell which item the posted
        // text belongs to.
        addSubscription(DiaryApiClient.getInstance().postComment(diaryId, comment, recipientId, parenetId, catalog)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((ResponseBody) response);
                    }

                    public void handleResponse(ResponseBody response) {
                        if (response == null) {
                            this.onError(new Throwable("response error"));
                            return;
                        }

                        try {
                            // OkHttp's string() consumes the body, so it can be read only once.
                            String result = response.string();
                            host.onCommentPosted(result, targetModel);
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.onError(e);
                        }
                    }
                }));
    }

    /**
     * Same response handling as requestPostComment, but sent through the postReply endpoint; not
     * called within this class.
     */
    public void requestEditComment(final IModel targetModel, long diaryId, String comment, long recipientId, Long parenetId, int catalog) {
        addSubscription(DiaryApiClient.getInstance().postReply(diaryId, comment, recipientId, parenetId, catalog)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((ResponseBody) response);
                    }

                    public void handleResponse(ResponseBody response) {
                        if (response == null) {
                            this.onError(new Throwable("response error"));
                            return;
                        }

                        try {
                            String result = response.string();
                            host.onCommentPosted(result, targetModel);
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.onError(e);
                        }
                    }
                }));
    }

    /**
     * Same response handling again, sent through postTopicComment; not called within this class.
     */
    public void requestReplyComment(final IModel targetModel, long diaryId, String comment, long recipientId, Long parenetId, int catalog) {
        addSubscription(DiaryApiClient.getInstance().postTopicComment(diaryId, comment, recipientId, parenetId,
                catalog).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object response) {
                handleResponse((ResponseBody) response);
            }

            public void handleResponse(ResponseBody response) {
                if (response == null) {
                    this.onError(new Throwable("response error"));
                    return;
                }

                try {
                    String result = response.string();
                    host.onCommentPosted(result, targetModel);
                } catch (IOException e) {
                    e.printStackTrace();
                    this.onError(e);
                }
            }
        }));
    }
}

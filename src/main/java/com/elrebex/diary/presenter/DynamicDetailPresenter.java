/*
 * Backs a detail screen for one dynamic and its comments. The constructor starts loading the
 * dynamic. When it arrives, bindDynamic rebuilds items as a header block (content, the dynamic,
 * its user and a comments title) and stores the header size in the inherited mode, so comment
 * counts can be read from items. loadComments appends pages of comments after the header and
 * reports the inserted range to the host. onCommentDeleted removes one comment by discussId. The
 * report, attribute, follow-state and delete calls all return at once until the dynamic has
 * loaded.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.model.DynamicContentModel;
import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.comment.CommentPresenter;
import com.elrebex.diary.view.DynamicDetailView;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.TitleModel;
import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import rx.Subscription;

/**
 * 动态详情
 */
public class DynamicDetailPresenter extends CommentPresenter {
    private DynamicDetailView view;

    /**
     * Shared list behind getModels: header models first, then comments in the order their pages
     * arrive.
     */
    private List<IModel> items = new ArrayList<>();
    private DynamicModel dynamic;
    /**
     * Set by each comment page; it becomes true once the comments held reach the server's total.
     */
    private boolean allLoaded;

    public DynamicDetailPresenter(DynamicDetailView view, long dynamicId) {
        super(view);
        this.view = view;
        loadDynamic(dynamicId);
    }

    @Override
    public void postComment(IModel replyTarget, String content, long discussId, Long replyId, int type) {
        long userShareId;

        if (replyTarget instanceof CommentModel) {
            CommentModel commentModel = (CommentModel) replyTarget;
            userShareId = commentModel.getUserShareId();
        } else if (replyTarget instanceof ReplyCommentModel) {
            ReplyCommentModel replyCommentModel = (ReplyCommentModel) replyTarget;
            userShareId = replyCommentModel.getUserShareId();
        } else if (replyTarget instanceof DynamicModel) {
            DynamicModel dynamicModel = (DynamicModel) replyTarget;
            userShareId = dynamicModel.userShareId;
        } else {
            ToastUtil.showToast("参数错误");
            throw new IllegalArgumentException("model type error");
        }

        this.requestPostComment(replyTarget, userShareId, content, discussId, replyId, type);
    }

    /**
     * Fetches the dynamic and hands it to bindDynamic, which replaces whatever items held before.
     */
    public void loadDynamic(long userShareId) {
        Subscription subscription = DiaryApiClient.getInstance().fetchDynamic(userShareId)
                .subscribe(new ApiSubscriber<BaseResponse<DynamicModel>>() {
                    @Override
                    public void onNext(BaseResponse<DynamicModel> response) {
                        bindDynamic(response.getData());
                    }
                });
        addSubscription(subscription);
    }

    private void bindDynamic(DynamicModel dynamic) {
        // Clearing first means a reload also drops earlier comments, and a null dynamic leaves
        // items empty with mode 0.
        items.clear();

        this.dynamic = dynamic;

        if (dynamic != null) {
            DynamicContentModel contentModel = new DynamicContentModel();
            contentModel.content = dynamic.sentence;
            items.add(contentModel);
            items.add(dynamic);

            UserInfo user = dynamic.user;
            if (user != null) {
                user.setUserInfoPlace(0);
                items.add(user);
            }

            // With a user present the header is four items (content, dynamic, user, title), so
            // mode becomes 4; without a user it is 3.
            items.add(new TitleModel("全部评论"));
        }

        // number of header items placed before the comments
        mode = items.size();

        view.initStatusBar();
    }

    @Override
    public List<IModel> getModels() {
        return items;
    }

    public DynamicModel getDynamic() {
        return dynamic;
    }

    /**
     * Appends one page of comments. position is the size of items before adding, so the host gets
     * the exact index range to insert.
     */
    public void loadComments(long shareId, final int page, int pageSize) {
        Subscription subscription = DiaryApiClient.getInstance().fetchCommentsByTime(page, pageSize, shareId)
                .subscribe(new ApiSubscriber<BaseResponse<List<CommentModel>>>() {
                    @Override
                    public void onNext(BaseResponse<List<CommentModel>> response) {
                        // A missing or failed response and a null list both go through onError, so
                        // the host still hears that this page finished loading.
                        if (null == response || !response.isSucceed()) {
                            onError(new Throwable("response error"));
                            return;
                        }

                        List<CommentModel> commentModels = response.getData();
                        if (null == commentModels) {
                            onError(new Throwable("response error"));
                            return;
                        }

                        int position = items.size();
                        items.addAll(commentModels);

                        // Only comments are counted against the total. For example, with mode 4,
                        // 24 items and a total of 20, 20 >= 20 marks everything loaded.
                        allLoaded = (items.size() - mode) >= response.getTotalNum();

                        host.onCommentsInserted(page, position, commentModels.size(), allLoaded);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        host.onPageLoadDone(page);
                        // Only real HTTP errors can match here, because the errors raised above
                        // for bad responses are plain Throwables. Status 353 closes the hosting
                        // activity.
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            if (httpException.code() == 353) {
                                host.getActivity().finish();
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }

    @Override
    public boolean canLoadMore() {
        // True only while items hold no CommentModel; once any comment is present this returns
        // false.
        boolean noComments = true;

        for (IModel iModel : items) {
            if (iModel instanceof CommentModel) {
                noComments = false;
                break;
            }
        }

        return noComments;
    }

    @Override
    protected void onCommentDeleted(long discussId) {
        CommentModel deletedComment = null;
        int deletedCommentIndex = -1;

        int size = items.size();
        for (int i = 0; i < size; i++) {
            IModel model = items.get(i);
            if (model instanceof CommentModel) {
                CommentModel commentModel = (CommentModel) model;
                if (commentModel.getDiscussId() == discussId) {
                    deletedCommentIndex = i;
                    deletedComment = commentModel;
                    break;
                }
            }
        }

        if (deletedCommentIndex >= 0) {
            items.remove(deletedCommentIndex);
            host.onCommentRemoved(deletedComment, deletedCommentIndex);
        }
    }

    /**
     * Sends the cause code together with the dynamic's userShareId and shows a toast on success.
     */
    public void report(int cause) {
        if (null == dynamic) {
            return;
        }

        Subscription subscription = DiaryApiClient.getInstance().fetchRawWithInt(dynamic.userShareId, cause)
                .subscribe(new ApiSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        ToastUtil.showToast("举报成功");
                    }
                });
        addSubscription(subscription);
    }

    public void loadDiaryAttr() {
        if (null == dynamic) {
            return;
        }

        long diaryId = dynamic.userShareId;
        Subscription subscription = DiaryApiClient.getInstance().fetchDiaryAttrV3(diaryId)
                .subscribe(new ApiSubscriber<BaseResponse<DiaryAttrModel>>() {
                    @Override
                    public void onNext(BaseResponse<DiaryAttrModel> response) {
                        view.onDiaryAttrLoaded(response.getData());
                    }
                });
        addSubscription(subscription);
    }

    /**
     * A data value of 1 counts as followed; any other value counts as not followed.
     */
    public void loadFollowState() {
        if (null == dynamic) {
            return;
        }

        long followerUserId = dynamic.userShareId;
        Subscription subscription = DiaryApiClient.getInstance().likeUserShare(followerUserId)
                .subscribe(new ApiSubscriber<BaseResponse<Integer>>() {
                    @Override
                    public void onNext(BaseResponse<Integer> response) {
                        boolean isFollowed = (response.getData() == 1);
                        view.onLikeChanged(isFollowed);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Returns null until the dynamic loads, or when the dynamic has no user.
     */
    public UserInfo getUser2() {
        if (null == dynamic) {
            return null;
        }

        return dynamic.user;
    }

    /**
     * Returns the index of the first UserInfo in items, or -1 when none was added. With a user the
     * result is 2, because the content and the dynamic come first.
     */
    public int indexOfUser() {
        for (int i = 0; i < items.size(); i++) {
            IModel iModel = items.get(i);
            if (iModel instanceof UserInfo) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The progress dialog is hidden on success and on error; success also closes the activity.
     */
    public void deleteDynamic() {
        if (null == dynamic) {
            return;
        }

        view.showProgress("删除中...");
        long userShareId = dynamic.userShareId;
        Subscription subscription = DiaryApiClient.getInstance().deleteUserShare(userShareId)
                .subscribe(new ApiSubscriber<BaseResponse<Integer>>() {
                    @Override
                    public void onNext(BaseResponse<Integer> response) {
                        view.hideProgress();

                        ToastUtil.showToast("删除成功");
                        view.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
        this.addSubscription(subscription);
    }
}

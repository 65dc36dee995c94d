/*
 * Builds and keeps the item list for a diary detail screen: image items, the author, topic tags, a
 * comments title, then pages of comments. addHeaderModels must run before comments load, because
 * it sets mode, the index where comments begin, and loadComments, insertComment and canLoadMore
 * all depend on it. Results go back to the host, cast to CommentActionListener, which also
 * supplies the current diary. Reporting the diary goes through a ReportDialog created on first
 * use, whose submit arrives in onSubmit.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.api.ResponseResult;
import com.elrebex.diary.comment.CommentPresenter;
import com.elrebex.diary.ui.dialog.ReportDialog;
import com.elrebex.diary.view.CommentActionListener;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.DiaryDetailTagListModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.DiaryPicModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.TitleModel;
import com.elrebex.m_model.model.TopicModel;
import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import rx.Subscriber;
import rx.Subscription;

public class DiaryDetailPresenter extends CommentPresenter {
    private ReportDialog reportDialog2;

    /**
     * Index in models of the author item. It stays 0 if no user item was added.
     */
    private int userIndex;// 用户信息所在位置

    /**
     * Shared by every method here and returned directly by getModels, so the host and this
     * presenter read and change the same list.
     */
    protected List<IModel> models = new ArrayList<>();
    /**
     * Set only by loadComments, from the server's total count.
     */
    private boolean allLoaded;

    public DiaryDetailPresenter(CommentActionListener listener) {
        super(listener);
    }

    /**
     * 添加日记图片、用户信息、话题和评论标题
     */
    public void addHeaderModels(boolean longImage) {
        // The host must supply a non-null diary. A null image list adds nothing and leaves mode
        // and userIndex unchanged. models is not cleared, so a second call appends a second
        // header.
        DiaryModel diaryModel = ((CommentActionListener) host).getDiaryModel();
        List<String> diaryUrlList = diaryModel.getImgUrlList();
        if (diaryUrlList == null) {
            return;
        }

        for (int i = 0; i < diaryUrlList.size(); i++) {
            String diaryUrl = diaryUrlList.get(i);
            DiaryPicModel diaryPicModel = new DiaryPicModel();
            diaryPicModel.setRatioType(diaryModel.getType());
            diaryPicModel.setDiaryPicUrl(diaryUrl);
            models.add(diaryPicModel);
        }

        // A long-image diary shows only its pictures, and mode keeps whatever value it already
        // had.
        if (longImage) {
            return;
        }

        UserInfo user = diaryModel.getUser();
        if (user != null) {
            user.setUserInfoPlace(0);
            user.setFollowStatus(-1);
            // 用户索引
            userIndex = models.size();
            models.add(user);
        }

        List<TopicModel> topicModels = diaryModel.getTopicList();
        if (topicModels != null && topicModels.size() > 0) {
            DiaryDetailTagListModel tagListModel = new DiaryDetailTagListModel(topicModels);
            models.add(tagListModel);
        }

        // 全部评论标题
        TitleModel titleModel = new TitleModel("全部评论");
        // Example: three images, an author and a tag row put the title at index 5, so comments
        // start at index 6 and userIndex is 3.
        models.add(titleModel);

        // 评论位置
        mode = models.size();
    }

    /**
     * 显示举报弹框
     */
    public void dismissReport() {
        // Shows the report dialog for the current diary. The dialog is created once with the host
        // activity and reused, and a request while it is already showing is ignored.
        if (reportDialog2 == null) {
            reportDialog2 = new ReportDialog(host.getActivity(), R.style.dialog);
            reportDialog2.setListener(this);
        }

        if (reportDialog2.isShowing()) {
            return;
        }
        reportDialog2.showForModel(((CommentActionListener) host).getDiaryModel());
    }

    /**
     * 关闭举报弹框
     */
    public void dismissReportDialog() {
        if (reportDialog2 != null && reportDialog2.isShowing()) {
            reportDialog2.dismiss();
        }
    }

    /**
     * Linear scan that returns the index of the first comment with this id, or -1 when none
     * matches. Non-comment items are skipped by type.
     */
    public int indexOfComment(long discussId) {
        int index = -1;
        int size = models.size();
        IModel model;
        for (int i = 0; i < size; i++) {
            model = models.get(i);
            if (model instanceof CommentModel) {
                if (((CommentModel) model).getDiscussId() == discussId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void onSubmit(IModel model, int typeCode, String description) {
        // Only a diary report is handled here, and the dialog is closed before the request is
        // sent. Any other model goes to the inherited handling.
        if (model instanceof DiaryModel) {
            dismissReportDialog();
            reportDiary((DiaryModel) model, typeCode, description);
        } else {
            super.onSubmit(model, typeCode, description);
        }
    }

    /**
     * 举报
     */
    public void reportDiary(DiaryModel diaryModel, int typeCode, String description) {
        if (diaryModel == null) {
            return;
        }
        // Uses a plain Subscriber, so an error only shows a toast. Only status 200 counts as
        // success.
        Subscription subscription = DiaryApiClient.getInstance().updateStatus(diaryModel.getDiaryId(), typeCode, description).subscribe(new Subscriber<BaseResponse<Integer>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("举报出错");
            }

            @Override
            public void onNext(BaseResponse<Integer> baseResponse) {
                handleResponse(baseResponse);
            }

            private void handleResponse(BaseResponse<Integer> baseResponse) {
                if (baseResponse.getStatus() == 200) {
                    ToastUtil.showToast("举报成功");
                } else {
                    ToastUtil.showToast("举报出错");
                }
            }
        });
        addSubscription(subscription);
    }

    public void loadDiaryAttr() {
        DiaryModel diaryModel = ((CommentActionListener) host).getDiaryModel();
        if (diaryModel == null) {
            return;
        }
        // Null data is ignored without a callback. Errors get only the default ApiSubscriber
        // handling.
        addSubscription(DiaryApiClient.getInstance().fetchDiaryAttrV2(diaryModel.getDiaryId()).subscribe(new ApiSubscriber<BaseResponse<DiaryAttrModel>>() {
            @Override
            public void onNext(BaseResponse<DiaryAttrModel> diaryAttrModelBaseResponse) {
                handleResponse(diaryAttrModelBaseResponse);
            }

            private void handleResponse(BaseResponse<DiaryAttrModel> diaryAttrModelBaseResponse) {
                DiaryAttrModel diaryAttrModel = diaryAttrModelBaseResponse.getData();
                if (diaryAttrModel == null) {
                    return;
                }
                ((CommentActionListener) host).onDiaryAttrLoaded(diaryAttrModel);
            }
        }));
    }

    /**
     * 加载日记数据
     */
    public void loadDiary(long diaryId) {
        Subscription subscription = DiaryApiClient.getInstance().fetchDiary(diaryId).subscribe(new ApiSubscriber<BaseResponse<DiaryModel>>() {
            @Override
            public void onNext(BaseResponse<DiaryModel> baseResponse) {
                handleResponse(baseResponse);
            }

            @Override
            public void onError(Throwable e) {
                // The host gets null so it can leave its loading state. If the HTTP code matches
                // the deleted-diary result, the activity is closed as well.
                super.onError(e);
                ((CommentActionListener) host).onDiaryLoaded((DiaryModel) null);
                if (e instanceof HttpException) {
                    int code = ((HttpException) e).code();
                    if (code == ResponseResult.DIARY_DELETE.getValue()) {
                        host.getActivity().finish();
                    }
                }
            }

            private void handleResponse(BaseResponse<DiaryModel> baseResponse) {
                if (baseResponse != null) {
                    ((CommentActionListener) host).onDiaryLoaded(baseResponse.getData());
                } else {
                    ((CommentActionListener) host).onDiaryLoaded((DiaryModel) null);
                }
            }
        });
        addSubscription(subscription);
    }


    /**
     * 按当前日期加载日记数据
     */
    public void loadCurrentDiary() {
        // Looks up the diary by today's date code. Errors report null to the host but never close
        // the screen.
        Subscription subscription = DiaryApiClient.getInstance().fetchDiaryByCode(DateUtil.getToday()).subscribe(new ApiSubscriber<BaseResponse<DiaryModel>>() {
            @Override
            public void onNext(BaseResponse<DiaryModel> baseResponse) {
                handleResponse(baseResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ((CommentActionListener) host).onDiaryLoaded((DiaryModel) null);
            }

            private void handleResponse(BaseResponse<DiaryModel> baseResponse) {
                if (baseResponse != null) {
                    ((CommentActionListener) host).onDiaryLoaded(baseResponse.getData());
                } else {
                    ((CommentActionListener) host).onDiaryLoaded((DiaryModel) null);
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * 加载评论数据
     */
    public void loadComments(long diaryId, final int page, int pageCount) {
        Subscription subscription = DiaryApiClient.getInstance().fetchComments(page, pageCount, diaryId).subscribe(new ApiSubscriber<BaseResponse<List<CommentModel>>>() {
            @Override
            public void onNext(BaseResponse<List<CommentModel>> response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the host always gets onPageLoadDone; HTTP status 353 also closes the
                // activity.
                host.onPageLoadDone(page);

                if (e instanceof HttpException) {
                    int code = ((HttpException) e).code();
                    if (code == 353) {
                        host.getActivity().finish();
                    }
                }
            }

            private void handleResponse(BaseResponse<List<CommentModel>> response) {
                // A bad or empty response goes through onError, so the host gets
                // onPageLoadDone. A plain Throwable is not an HttpException, so the screen
                // stays open.
                if (response == null || !response.isSucceed()) {
                    onError(new Throwable("response error"));
                    return;
                }
                List<CommentModel> commentsList = response.getData();
                if (commentsList == null) {
                    onError(new Throwable("response error"));
                    return;
                }
                // Comments are appended at the end, so pages must arrive in order for their
                // positions to be right.
                int startPos = models.size();
                models.addAll(commentsList);
                // Counts only items after the header. Example: with mode 6 and a total of 25,
                // after pages of 20 and 5 comments models holds 31, 31 - 6 = 25, so allLoaded
                // becomes true.
                allLoaded = (models.size() - mode) >= response.getTotalNum();
                host.onCommentsInserted(page, startPos, commentsList.size(), allLoaded);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Puts a comment posted elsewhere (the note page) first among the comments and tells the host.
     */
    public void insertComment(CommentModel comment, boolean allLoaded) {
        // Goes in at mode, ahead of any loaded comments, and the host is told of one item at that
        // position. This call does not change the allLoaded field.
        models.add(mode, comment);
        host.onCommentsInserted(0, mode, 1, allLoaded);
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }

    @Override
    public List<IModel> getModels() {
        // Returns the list itself, not a copy, so the caller sees every later change.
        return models;
    }

    @Override
    public boolean canLoadMore() {
        // True only while no comment has been added after the header. With mode 6, it is true at
        // size 6 and false at size 7 or more.
        return models.size() == mode;
    }

    @Override
    protected void onCommentDeleted(long discussId) {
        // Removes the first comment with this id. The host is told even when nothing matched, and
        // then gets a null model and index -1.
        IModel removedModel = null;
        int index = -1;
        IModel model;
        int size = models.size();
        for (int i = 0; i < size; i++) {
            model = models.get(i);
            if (model instanceof CommentModel) {
                if (((CommentModel) model).getDiscussId() == discussId) {
                    index = i;
                    removedModel = model;
                    break;
                }
            }
        }
        if (index >= 0) {
            models.remove(index);
        }
        host.onCommentRemoved(removedModel, index);
    }

    /**
     * Meaningful only after addHeaderModels has added an author item.
     */
    public int getUserIndex() {
        return userIndex;
    }
}

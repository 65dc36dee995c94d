/*
 * Carries out user actions on one diary and reports each outcome through an AttrListener view and
 * toasts. Like, collect and save-as-template each start one API request, handle the response and
 * register the subscription with addSubscription. Saving the long image first loads the bitmap
 * through Glide, then writes it on an I/O thread and reports back on the main thread. pulse is a
 * separate scale animation that works on any view.
 */
package com.elrebex.diary.presenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.listener.AttrListener;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryModel;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import okhttp3.ResponseBody;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 日记点赞、收藏、存为模版和保存长图的presenter
 */
public class DiaryActionPresenter extends RxPresenter {
    /**
     * Used for resources, Glide loading, bitmap saving and the local broadcast.
     */
    private Context context;
    /**
     * Receives the like and collect results and shows or hides the loading indicator.
     */
    private AttrListener view;

    public DiaryActionPresenter(Context context, AttrListener view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 日记点赞
     */
    public void likeDiary(final DiaryModel diaryModel) {
        // A null diary makes this a no-op: no request, no callback and no toast.
        if (diaryModel == null) {
            return;
        }
        // Only the returned status decides what the view is told. A status of 1 becomes liked, and
        // any other value, such as 0, becomes not liked.
        Subscription subscription = DiaryApiClient.getInstance().fetchDiaryStatus(diaryModel.getDiaryId()).subscribe(new ApiSubscriber<BaseResponse<Integer>>() {
            @Override
            public void onNext(BaseResponse<Integer> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse<Integer> response) {
                int status = response.getData();
                //1为已赞
                boolean like = status == 1;
                view.onLikeChanged(diaryModel, like);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.showToast("操作失败");
            }
        });
        addSubscription(subscription);
    }

    /**
     * 收藏日记
     */
    public void collectDiary(final DiaryModel diaryModel) {
        if (diaryModel == null) {
            return;
        }

        // The request carries both the diary id and the logged-in user's id.
        Subscription subscription = DiaryApiClient.getInstance().fetchStatus(diaryModel.getDiaryId(), UserManager.getInstance().getUserId())
                .subscribe(new ApiSubscriber<BaseResponse<Integer>>() {
                    @Override
                    public void onNext(BaseResponse<Integer> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<Integer> response) {
                        // Any status other than 1 is treated as not collected, and the matching
                        // "uncollected" toast is shown.
                        int status = response.getData();
                        boolean collected = false;
                        //1为已收藏
                        if (status == 1) {
                            collected = true;
                        }
                        // 回调监听
                        view.onCollectChanged(diaryModel, collected);
                        //更新本地的日记本数据
                        DiaryBookManager.getInstance().fetchBooks();
                        //发送收藏的日记的广播
                        Intent intent = new Intent();
                        // The broadcast goes through LocalBroadcastManager, so only receivers in
                        // this process registered for this action string get it. It is sent for
                        // both collect and uncollect.
                        intent.setAction("ACTION_COLLECT_DIARY");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        if (collected) {
                            ToastUtil.showToast("收藏成功");
                        } else {
                            ToastUtil.showToast("取消收藏成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast("收藏失败");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Callers must pass a non-null diary, because its id is read before the request starts. The
     * loading text appears when the request is subscribed and is hidden on the first response or
     * on error.
     */
    public void saveAsTemplate(final DiaryModel diaryModel) {
        Subscription subscription = DiaryApiClient.getInstance().fetchRawRequest(diaryModel.getDiaryId()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                view.showLoading("保存中..");
            }
        }).subscribe(new ApiSubscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody response) {
                handleResponse(response);
            }

            private void handleResponse(ResponseBody response) {
                // The response body is never read; any successful emission counts as saved.
                view.dismissLoading();
                ToastUtil.showToast("已存为模版~");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoading();
            }
        });

        addSubscription(subscription);
    }

    public void saveLongImage(final DiaryModel diaryModel) {
        // Loading is shown before Glide starts, and every path below hides it: onLoadFailed does
        // so directly, and the save subscriber does so in onCompleted or onError.
        view.showLoading(context.getResources().getString(R.string.saving));
        GlideHelper.withContext(context).asBitmap().load(diaryModel.getLongImgUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                view.dismissLoading();
                ToastUtil.showToast("保存失败");
            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                Subscription subscription = Observable.create(new Action1<Emitter<Boolean>>() {
                    @Override
                    public void call(Emitter<Boolean> emitter) {
                        // Runs on the I/O scheduler because writing the bitmap blocks. The third
                        // argument is the opposite of the user's VIP flag.
                        boolean succeed = BitmapUtil.saveBitmap(context, resource, !UserManager.getInstance().isVip());
                        emitter.onNext(succeed);
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.NONE)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                                // onNext runs before onCompleted, so the success or failure toast
                                // appears first and loading is hidden afterwards.
                                view.dismissLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissLoading();
                                ToastUtil.showToast("保存失败");
                            }

                            @Override
                            public void onNext(Boolean succeed) {
                                // A false result from saveBitmap shows the same failure toast as
                                // an error does, but loading is then hidden in onCompleted rather
                                // than onError.
                                if (succeed) {
                                    ToastUtil.showToast("保存成功");
                                } else {
                                    ToastUtil.showToast("保存失败");
                                }
                            }
                        });
                addSubscription(subscription);
            }
        });
    }

    /**
     * 心跳动画
     */
    public void pulse(final View view) {
        // The scale runs 1 to 1.3 and back to 1 over the 1000 ms, so the view is largest around
        // the middle. A new animator is created on every call.
        final ValueAnimator scale = ValueAnimator.ofFloat(1, 1.3f, 1);
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Here view is the method parameter being animated, and it hides the AttrListener
                // field of the same name.
                float animeValue = (float) animation.getAnimatedValue();
                view.setScaleX(animeValue);
                view.setScaleY(animeValue);
            }
        });
        scale.setDuration(1000L);
        scale.start();
    }
}

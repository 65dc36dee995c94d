/*
 * Shares diaries, diary books and web pages through the com.umeng.socialize share API, and copies
 * share links to the clipboard. getShareMedia turns integer type codes from the UI into
 * SHARE_MEDIA values. Diary and book shares then check that the WeChat or QQ client is installed,
 * fetch a share link from DiaryApiClient, and build either a web-link share or an image share with
 * ShareAction. The presenter is itself the share callback, so onResult, onError and onCancel close
 * the loading shown through ShareView. Network subscriptions go to addSubscription from
 * RxPresenter.
 */
package com.elrebex.diary.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ClipboardUtil;
import com.elrebex.diary.view.ShareView;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.ShareUrlModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

public class SharePresenter extends RxPresenter implements UMShareListener
{
    private Activity mActivity;
    /**
     * The application context is used for resources, toasts, the clipboard and UMShareAPI.get.
     * mActivity is kept separately because ShareAction, isInstall and the web thumbnail take the
     * activity.
     */
    private Context mContext;
    protected ShareView mView;

    public SharePresenter(Activity activity, ShareView view)
    {
        mActivity = activity;
        mView = view;
        mContext = activity.getApplicationContext();
    }

    public void copyDiaryLink(DiaryModel diaryModel)
    {
        // The raw response body text is taken as the link itself, with no parsing.
        Observable<ResponseBody> responseBodyObservable = DiaryApiClient.getInstance().fetchRawDetail(diaryModel.getDiaryId());
        addSubscription(responseBodyObservable.subscribe(new ApiSubscriber<ResponseBody>()
        {
            @Override
            public void onNext(ResponseBody responseBody)
            {
                copyLink(responseBody);
            }

            public void copyLink(ResponseBody responseBody)
            {
                try
                {
                    // string() reads the entire body. If the read fails, the exception is
                    // printed, nothing is copied and a failure toast appears.
                    String link = responseBody.string();
                    ClipboardUtil.copyToClipboard(mContext, link, true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast("获取链接失败");
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                // Network or server failures show the same failure text as a read failure in
                // copyLink.
                ToastUtil.showToast("获取链接失败");
            }

            @Override
            public void onCompleted()
            {
                super.onCompleted();
            }
        }));
    }

    public void shareDiary(int type, DiaryModel diaryModel)
    {
        // An unknown type code gives null, and shareDiaryToMedia then returns before any loading
        // is shown.
        SHARE_MEDIA shareMedia = getShareMedia(type);
        shareDiaryToMedia(shareMedia, diaryModel);
    }

    /**
     * 分享手帐
     */
    private void shareDiaryToMedia(SHARE_MEDIA shareMedia, DiaryModel diaryModel)
    {
        if (shareMedia == null)
        {
            return;
        }

        // The chain shows loading on subscribe, drops the platform if its client is missing,
        // fetches a share link, then shares. The filter drops the item instead of failing, so in
        // that case the stream just completes and onCompleted below closes the loading.
        Subscription subscription = Observable.just(shareMedia)
                .doOnSubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        mView.showLoading("分享中...");
                    }
                })
                // 判断有没有安装微信和QQ客户端
                .filter(new Func1<SHARE_MEDIA, Boolean>()
                {
                    @Override
                    public Boolean call(SHARE_MEDIA shareMedia)
                    {
                        boolean canIntent = true;
                        // Only WeChat, WeChat moments and QQ are checked; QZONE and SINA always
                        // pass.
                        if(shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE)
                        {
                            boolean isHaveWexin = UMShareAPI.get(mContext).isInstall(mActivity, shareMedia);
                            if(!isHaveWexin)
                            {
                                canIntent = false;
                                ToastUtil.showToast(mContext.getResources().getString(R.string.has_not_install_wechat));
                            }
                        }
                        else if(shareMedia == SHARE_MEDIA.QQ)
                        {
                            boolean isHaveWexin = UMShareAPI.get(mContext).isInstall(mActivity, shareMedia);
                            if(!isHaveWexin)
                            {
                                canIntent = false;
                                ToastUtil.showToast(mContext.getResources().getString(R.string.has_not_install_qq));
                            }
                        }

                        // Closes loading right away when the share is dropped; onCompleted calls
                        // dismissLoading again afterwards.
                        if(!canIntent)
                        {
                            mView.dismissLoading();
                        }

                        return canIntent;
                    }
                })
                .flatMap(new Func1<SHARE_MEDIA, Observable<BaseResponse<ShareUrlModel>>>()
                {
                    @Override
                    public Observable<BaseResponse<ShareUrlModel>> call(SHARE_MEDIA shareMedia)
                    {
                        // Sina shares and diaries with book type 1 use fetchShareUrl, whose
                        // ShareUrlModel supplies the waterMarkImgUrl that doShareDiary uses for
                        // image shares. Every other case takes its link from the raw body of
                        // fetchRawDetail. This split matches doShareDiary, which sends those other
                        // cases as web links.
                        if(shareMedia == SHARE_MEDIA.SINA || diaryModel.getDiaryBookType() == 1)
                        {
                            return DiaryApiClient.getInstance().fetchShareUrl(diaryModel.getDiaryId());
                        }

                        Observable<ResponseBody> responseBodyObservable = DiaryApiClient.getInstance().fetchRawDetail(diaryModel.getDiaryId());
                        return responseBodyObservable.flatMap(new Func1<ResponseBody, Observable<BaseResponse<ShareUrlModel>>>()
                        {
                            @Override
                            public Observable<BaseResponse<ShareUrlModel>> call(ResponseBody responseBody)
                            {
                                // Wraps the raw link in a BaseResponse so that both branches emit
                                // the same type; only shareDiaryUrl is filled here.
                                BaseResponse<ShareUrlModel> response = new BaseResponse<ShareUrlModel>();
                                ShareUrlModel shareUrlModel = new ShareUrlModel();
                                if(responseBody != null)
                                {
                                    try
                                    {
                                        // If reading fails, shareDiaryUrl is not assigned and a
                                        // toast shows, but the chain still goes on to
                                        // doShareDiary. shareWebTo skips the share whenever the
                                        // URL it receives is empty.
                                        shareUrlModel.shareDiaryUrl = responseBody.string();
                                    } catch (IOException e)
                                    {
                                        e.printStackTrace();
                                        ToastUtil.showToast("获取分享链接失败");
                                    }
                                }
                                response.setData(shareUrlModel);
                                return Observable.just(response);
                            }
                        });
                    }
                })
                .subscribe(new ApiSubscriber<BaseResponse<ShareUrlModel>>()
                {
                    @Override
                    public void onNext(BaseResponse<ShareUrlModel> response)
                    {
                        ShareUrlModel shareUrlModel = response.getData();
                        // shareMedia here is the enclosing method's parameter, the same value the
                        // filter let through.
                        doShareDiary(shareMedia, diaryModel, shareUrlModel);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        mView.dismissLoading();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                        // onCompleted follows onNext, so loading is closed here whether or not the
                        // share callbacks have fired yet. Those callbacks also call
                        // dismissLoading.
                        mView.dismissLoading();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * 执行分享操作
     */
    private void doShareDiary(SHARE_MEDIA shareMedia, DiaryModel diaryModel, ShareUrlModel shareUrlModel)
    {
        if (shareMedia == null || diaryModel == null || shareUrlModel == null)
        {
            return;
        }

        String title = "";
        // On Sina the title holds the prefix, an app mention and the share link itself. Other
        // platforms get the share_title format filled with the diary title.
        if(shareMedia == SHARE_MEDIA.SINA)
        {
            title = mContext.getString(R.string.share_prefix) + " @示例应用\n" + shareUrlModel.shareDiaryUrl;
        }
        else
        {
            title = String.format(mContext.getString(R.string.share_title), diaryModel.getDiaryTitle());
        }

        UserInfo userInfo = null;
        // The nickname in the description comes from the diary's user, or from the logged-in user
        // when the diary has none. A null user gives an empty nickname.
        if(diaryModel.getUser() == null)
        {
            userInfo = UserManager.getInstance().getCurrentUser();
        }
        else
        {
            userInfo = diaryModel.getUser();
        }

        String nickName = "";
        if(userInfo != null)
        {
            nickName = userInfo.getName();
        }
        String description = String.format(mContext.getResources().getString(R.string.share_des), nickName);
        // A diary of type 3 is always shared as a web link. Otherwise, platforms other than Sina
        // share a web link unless the book type is 1. Sina, and book type 1, share the watermark
        // image with the small thumbnail. Example: a QQ share of a type-0 diary with book type 1
        // goes to shareImage.
        if(diaryModel.getType() == 3 || (shareMedia != SHARE_MEDIA.SINA && diaryModel.getDiaryBookType() != 1))
        {
            shareWebTo(shareMedia, shareUrlModel.shareDiaryUrl, diaryModel.getSmallThumbUrl(), title, description);
        }
        else
        {
            shareImage(shareMedia, shareUrlModel.waterMarkImgUrl, diaryModel.getSmallThumbUrl(), title, description);
        }
    }

    public void shareDiaryBook(int type, DiaryBookModel diaryBookModel)
    {
        SHARE_MEDIA shareMedia = getShareMedia(type);
        shareDiaryBookToMedia(shareMedia, diaryBookModel);
    }

    private void doShareDiaryBook(SHARE_MEDIA shareMedia, DiaryBookModel diaryBookModel,String url){
        String bookImage = diaryBookModel.getDiaryBookCover();
        // The nickname falls back to "" when no user is logged in; only the current user is used
        // here, not the book's owner.
        String nickName = UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().getName() : "";
        String des = String.format(mContext.getString(R.string.share_book_des), nickName);
        String title = "";
        // For Sina, this text becomes prefix, mention and URL; for the others it is the formatted
        // book description.
        if (shareMedia == SHARE_MEDIA.SINA)
        {
            title = mContext.getString(R.string.share_book_prefix) + " @示例应用\n" + url;
        } else
        {
            title = des;
        }
        //分享标题
        String shareTitle = String.format(mContext.getString(R.string.share_title), diaryBookModel.getDiaryBookTitle() == null ? "" : diaryBookModel.getDiaryBookTitle());

        // shareTitle is passed as the title, with a null book title formatted as empty. The title
        // variable above is passed as the description.
        shareWebTo(shareMedia, url, bookImage, shareTitle, title);
    }
    private void shareDiaryBookToMedia(SHARE_MEDIA shareMedia, DiaryBookModel diaryBookModel)
    {
        if (shareMedia == null || diaryBookModel == null)
        {
            return;
        }

        // Loading is shown before subscribing rather than in doOnSubscribe. This filter does not
        // close it, so when the client is missing, closing is left to onCompleted of the empty
        // stream.
        mView.showLoading("分享中...");
        Observable obs = Observable.just(shareMedia)
                // 判断有没有安装微信和QQ客户端
                .filter(new Func1<SHARE_MEDIA, Boolean>()
                {
                    @Override
                    public Boolean call(SHARE_MEDIA shareMedia)
                    {
                        boolean canIntent = true;
                        if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE)
                        {
                            boolean isHaveWexin = UMShareAPI.get(mContext).isInstall(mActivity, shareMedia);
                            if (!isHaveWexin)
                            {
                                canIntent = false;
                                ToastUtil.showToast(mContext.getString(R.string.has_not_install_wechat));
                            }
                        } else if (shareMedia == SHARE_MEDIA.QQ)
                        {
                            boolean isHaveWexin = UMShareAPI.get(mContext).isInstall(mActivity, shareMedia);
                            if (!isHaveWexin)
                            {
                                canIntent = false;
                                ToastUtil.showToast(mContext.getString(R.string.has_not_install_qq));
                            }
                        }

                        return canIntent;
                    }
                })
                .flatMap(new Func1<SHARE_MEDIA, Observable<ResponseBody>>()
                {
                    @Override
                    public Observable<ResponseBody> call(SHARE_MEDIA shareMedia)
                    {
                        // The fetchRawResponse body is used as the share URL for every platform,
                        // so diary books are always shared as web links.
                        return DiaryApiClient.getInstance().fetchRawResponse(diaryBookModel.getDiaryBookId());
                    }
                })
                .map(new Func1<ResponseBody, String>()
                {
                    @Override
                    public String call(ResponseBody responseBody)
                    {
                        try{
                            return responseBody.string();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                        // A read failure maps to null, which onNext rejects with the failure
                        // toast.
                        return null;
                    }
                });

        Subscription sub = obs.subscribe(new ApiSubscriber<String>()
        {
            @Override
            public void onNext(String shareUrl)
            {
                // "Empty" covers both the null from the map above and an empty body; loading is
                // still closed by onCompleted.
                if (TextUtils.isEmpty(shareUrl))
                {
                    ToastUtil.showToast("获取分享链接失败");
                    return;
                }

                doShareDiaryBook(shareMedia, diaryBookModel,shareUrl);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                ToastUtil.showToast("获取分享链接失败");
                mView.dismissLoading();
            }

            @Override
            public void onCompleted()
            {
                super.onCompleted();
                mView.dismissLoading();
            }
        });

        addSubscription(sub);

    }

    /**
     * 复制手账本链接
     */
    public void copyDiaryBookLink(DiaryBookModel diaryBookModel)
    {
        // Same flow as copyDiaryLink, except the link comes from fetchRawResponse with the book
        // id.
        Observable<ResponseBody> responseBodyObservable = DiaryApiClient.getInstance().fetchRawResponse(diaryBookModel.getDiaryBookId());
        addSubscription(responseBodyObservable.subscribe(new ApiSubscriber<ResponseBody>()
        {
            @Override
            public void onNext(ResponseBody responseBody)
            {
                copyLink(responseBody);
            }

            public void copyLink(ResponseBody responseBody)
            {
                try
                {
                    // A read failure, or a null body, is caught below and shown as the failure
                    // toast.
                    String link = responseBody.string();
                    ClipboardUtil.copyToClipboard(mContext, link, true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast("获取链接失败");
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                ToastUtil.showToast("获取链接失败");
            }

            @Override
            public void onCompleted()
            {
                super.onCompleted();
            }
        }));
    }

    /**
     * 分享web
     */
    public void shareWeb(int type, String url, String picUrl, String title, String description)
    {
        shareWebTo(getShareMedia(type), url, picUrl, title, description);
    }

    public void shareWebTo(SHARE_MEDIA shareMedia, String url, String picUrl, String title, String description)
    {
        // Without a URL or a platform, nothing is shared and no share callback fires.
        if (TextUtils.isEmpty(url) || shareMedia == null)
        {
            return;
        }
        // The thumbnail, title and description are optional and are set only when non-empty.
        UMWeb web = new UMWeb(url);
        if (!TextUtils.isEmpty(picUrl))
        {
            web.setThumb(new UMImage(mActivity, picUrl));  //缩略图
        }

        if (!TextUtils.isEmpty(title))
        {
            web.setTitle(title);//标题
        }

        if (!TextUtils.isEmpty(description))
        {
            web.setDescription(description);
        }

        // Passing this as the callback sends the outcome to onResult, onError or onCancel below,
        // and each of them closes the loading.
        new ShareAction(mActivity)
                .withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(this)
                .share();
    }

    /**
     * 分享图片
     */
    public void shareImage(SHARE_MEDIA shareMedia, String picUrl, String thumbUrl, String text, String description)
    {
        // picUrl is required; for diaries it is the watermark image from fetchShareUrl.
        if (TextUtils.isEmpty(picUrl) || shareMedia == null)
        {
            return;
        }

        // The image is built from the application context, while ShareAction still takes the
        // activity.
        UMImage image = new UMImage(mContext, picUrl);
        if (!TextUtils.isEmpty(thumbUrl))
        {
            image.setThumb(new UMImage(mContext, thumbUrl));
        }

        // A null or empty text is sent as an empty string.
        new ShareAction(mActivity)
                .withMedia(image)
                .withText(TextUtils.isEmpty(text) ? "" : text)
                .setPlatform(shareMedia)
                .setCallback(this)
                .share();
    }

    /**
     * Nothing happens on start; loading stays until one of the three outcome callbacks.
     */
    @Override
    public void onStart(SHARE_MEDIA shareMedia)
    {

    }

    @Override
    public void onResult(SHARE_MEDIA shareMedia)
    {
        mView.dismissLoading();
    }

    /**
     * SDK errors and cancellations each show their own toast before closing the loading.
     */
    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable)
    {
        ToastUtil.showToast("分享失败");
        mView.dismissLoading();
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia)
    {
        ToastUtil.showToast("取消分享");
        mView.dismissLoading();
    }

    /**
     * Codes 0 to 4 map to WeChat, WeChat moments, QZONE, QQ and Sina. Any other code returns null,
     * and shareDiary, shareDiaryBook and shareWebTo all return without sharing on null.
     */
    public SHARE_MEDIA getShareMedia(int type)
    {
        SHARE_MEDIA shareMedia = null;
        switch (type)
        {
            case 0:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case 1:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 2:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case 3:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case 4:
                shareMedia = SHARE_MEDIA.SINA;
                break;
        }
        return shareMedia;
    }
}

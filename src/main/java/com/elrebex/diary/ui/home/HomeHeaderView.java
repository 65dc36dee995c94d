/*
 * Header for the home page. It inflates a banner and a bar of shortcut items, fills the banner
 * with image URLs taken from a list of BannerModel, and routes taps. Shortcut taps open fixed
 * screens. A banner tap looks up the model at the tapped position and uses its type to turn its
 * info JSON into a topic, article or diary model, or a URL, before opening the matching screen.
 * Banner autoplay starts and stops with window attachment.
 */
package com.elrebex.diary.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.MaterialShopActivity;
import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.activity.RecommendDiaryBookActivity;
import com.elrebex.diary.activity.SignActivity;
import com.elrebex.diary.activity.TopicDetailActivity;
import com.elrebex.diary.activity.UniversityActivity;
import com.elrebex.diary.activity.WebViewActivity;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.BannerImageLoader;
import com.elrebex.m_common.ui.banner.Banner;
import com.elrebex.m_common.ui.banner.OnBannerListener;
import com.elrebex.m_model.model.BannerModel;
import com.elrebex.m_model.model.CourseArticleModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.TopicModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeHeaderView extends FrameLayout implements OnBannerListener {
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.function_bar_container)
    View mFunctionBarContainer;

    /**
     * Holds the list from the last setBannerData call, which may be null. onBannerClick indexes
     * into it by banner position, so it must stay in step with the images given to the banner.
     */
    private List<BannerModel> bannerModels = new ArrayList<>();

    public HomeHeaderView(Context context) {
        super(context);
        initView();
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout has to be inflated into this view before ButterKnife.bind, because binding looks
     * up the banner and the function bar inside it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_main_page, this);
        ButterKnife.bind(this);
        mBanner.setImageLoader(new BannerImageLoader())
                .setOnBannerListener(this)
                .setDelayTime(3500);
    }

    /**
     * A null list is stored but leaves the banner's current images untouched. Otherwise one URL is
     * collected per model in list order, so image i corresponds to bannerModels.get(i).
     */
    public void setBannerData(List<BannerModel> bannerModels) {
        this.bannerModels = bannerModels;
        if (this.bannerModels == null) {
            return;
        }

        List<String> bannerImageUrls = new ArrayList<>();
        for (BannerModel bannerModel : this.bannerModels) {
            bannerImageUrls.add(bannerModel.getBannerImageUrl());
        }
        mBanner.setImages(bannerImageUrls).start();
    }

    //大学
    @OnClick(R.id.item_collage)
    void clickCollege() {
        ActivityLauncher.launchActivity(getContext(), UniversityActivity.class);
    }

    //商城
    @OnClick(R.id.item_shop)
    void clickMaterial() {
        ActivityLauncher.launchActivity(getContext(), MaterialShopActivity.class);
    }

    //推荐日记本
    @OnClick(R.id.item_topic)
    void clickTopic() {
        ActivityLauncher.launchActivity(getContext(), RecommendDiaryBookActivity.class);
    }

    @OnClick(R.id.item_sign)
    void clickTreasure() {
        // Opens the sign screen with EXTRA_IS_SIGN_DIARY set to true.
        Intent intent = new Intent(getContext(), SignActivity.class);
        intent.putExtra("EXTRA_IS_SIGN_DIARY", true);
        getContext().startActivity(intent);
    }

    @Override
    public void onBannerClick(int position) {
        // Ignores positions outside the stored list: with three models, position 3 returns here.
        if (bannerModels == null || bannerModels.size() <= position) {
            return;
        }

        BannerModel bannerModel = bannerModels.get(position);
        JsonObject bannerInfo = bannerModel.getBannerInfo();
        if (bannerInfo == null) {
            return;
        }

        // Unrecognised types fall through and do nothing. topic, article and diary are parsed from
        // the info JSON into their models with Gson, while url reads only the url key.
        String bannerType = bannerModel.getBannerType();
        if ("topic".equals(bannerType)) {
            TopicModel topicModel = new Gson().fromJson(bannerInfo.toString(), TopicModel.class);

            Intent intent = new Intent(getContext(), TopicDetailActivity.class);
            intent.putExtra("EXTRA_TOPIC_MODEL", topicModel);
            getContext().startActivity(intent);
        } else if ("article".equals(bannerType)) {
            CourseArticleModel articleModel = new Gson().fromJson(bannerInfo.toString(), CourseArticleModel.class);
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("KEY_URL", articleModel.getArticleDetailUrl());
            intent.putExtra("KEY_SHOW_BACK", true);
            intent.putExtra("KEY_TITLE", articleModel.getArticleTitle());
            getContext().startActivity(intent);
        } else if ("diary".equals(bannerType)) {
            DiaryModel diaryModel = new Gson().fromJson(bannerInfo.toString(), DiaryModel.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_DIARY_DETAIL_MODEL", diaryModel);
            Intent intent = new Intent(getContext(), NewDiaryDetailActivity.class);
            // The diary is passed as a Serializable inside a bundle, with EXTRA_DIARY_ALLOW_USE
            // set to false.
            intent.putExtra("EXTRA_DIARY_ALLOW_USE", false);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if ("url".equals(bannerType)) {
            // JSONObject.getString throws when the url key is absent. The exception is caught and
            // printed, so such a tap opens nothing.
            try {
                JSONObject jsonObject = new JSONObject(bannerInfo.toString());
                String url = jsonObject.getString("url");
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_SHOW_BACK", true);
                intent.putExtra("KEY_TITLE", bannerModel.getBannerName());
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Autoplay is paired with window attachment: it is stopped here and restarted in
        // onAttachedToWindow.
        mBanner.stopAutoPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mBanner.startAutoPlay();
    }
}

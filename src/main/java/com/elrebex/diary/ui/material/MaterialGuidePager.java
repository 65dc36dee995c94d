/*
 * Adds a one-time guide overlay on top of a material page shown in edit mode. After each page
 * load, the pager checks the shared preference through init. It then posts work to the recycler
 * view so that item views are laid out, and builds a copy of one item in guide mode. The copy sits
 * over a full-screen mask with hint images placed relative to the real item. The guide is attached
 * to the root view, the GuideListener is told, and a preference is written. The public
 * setupDragSort detaches the guide again.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.adapter.holder.NewDiaryBookViewHolder;
import com.elrebex.diary.adapter.holder.ViewHolderRegistry;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public abstract class MaterialGuidePager extends BaseMaterialPager{

    private GuideListener guideListener;
    /**
     * Stays non-null once created, so each pager builds at most one guide, even after it is
     * removed.
     */
    private View guideView;

    public MaterialGuidePager(Context context, boolean dragEnable) {
        super(context, dragEnable);
    }

    public void setGuideListener(GuideListener listener) {
        this.guideListener = listener;
    }

    /**
     * The guide is considered only in edit mode, after the base class has refreshed the list.
     */
    @Override
    public void onPageLoaded(int currentPage, boolean lastPage) {
        super.onPageLoaded(currentPage, lastPage);
        if(adapter.isEditMode()) {
            showLoading();
        }
    }

    /**
     * Shows the guide only while init reports the material guide preference unset; pagers keyed
     * "diary_book" get the diary book layout.
     */
    private void showLoading() {
        if(!init()) {
            return;
        }

        if("diary_book".equals(getKey())) {
            showDiaryBookGuide();
        } else {
            showMaterialGuide();
        }
    }

    /**
     * The work is posted to the recycler view so its children are laid out and have positions when
     * it runs.
     */
    private void showDiaryBookGuide() {
        if (MaterialGuidePager.this.guideView != null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final int diaryIndex;

                // Uses the second item when there are at least two, otherwise the first: size 1
                // gives 0, size 5 gives 1.
                if (getItems().size() > 0) {
                    diaryIndex = Math.min(1, getItems().size() - 1);
                } else {
                    diaryIndex = -1;
                }

                if (diaryIndex < 0) {
                    return;
                }
                final View diaryBookView = getChildViewAt(diaryIndex);
                if (diaryBookView == null) {
                    return;
                }
                // The guide is inflated only after a target child exists, so an early return
                // leaves guideView null and a later page load can try again.
                guideView = LayoutInflater.from(context).inflate(R.layout.include_layout_guide, null);

                // A copy of the diary book is drawn in guide mode at the real item's position and
                // size, with its name hidden.
                View view = LayoutInflater.from(context).inflate(R.layout.item_diary_book_new, null);
                DiaryBookModel diaryBookModel = (DiaryBookModel)getItems().get(diaryIndex);
                NewDiaryBookViewHolder viewHolder = new NewDiaryBookViewHolder(view);
                viewHolder.mGuideMode = true;
                viewHolder.setupView(diaryBookModel, diaryIndex);

                view.findViewById(R.id.tv_diary_book_name).setVisibility(View.INVISIBLE);

                View bookView = diaryBookView.findViewById(R.id.diary_book_view);

                float x = diaryBookView.getX();
                float y = diaryBookView.getY();
                RelativeLayout coverContainer = (RelativeLayout) guideView.findViewById(R.id.cover_container);
                view.setX(x);
                view.setY(y);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(diaryBookView.getWidth(), diaryBookView.getHeight());
                } else {
                    layoutParams.width = diaryBookView.getWidth();
                    layoutParams.height = diaryBookView.getHeight();
                }
                coverContainer.addView(view, layoutParams);

                // guide0 sits 32 dp right of the item's left edge and 10 dp below the book view's
                // height; guide1 sits 50 dp from the left and 71 dp below the item top.
                ImageView guide0 = (ImageView) guideView.findViewById(R.id.iv_guide0);
                guide0.setX(x + ScreenUtil.dpToPx(32.0F));
                guide0.setY(bookView.getHeight() + y + ScreenUtil.dpToPx(10.0F));
                guide0.setImageResource(R.drawable.mypage_picture_guide2);

                ImageView guide1 = (ImageView) guideView.findViewById(R.id.iv_guide1);
                guide1.setX(ScreenUtil.dpToPx(50.0F));
                guide1.setY(y + ScreenUtil.dpToPx(71.0F));
                guide1.setImageResource(R.drawable.mypage_picture_guide3);
                ((FrameLayout) rootView).addView(guideView, new ViewGroup.LayoutParams(-1, -1));

                // The overlay fills the root view, which must be a FrameLayout for the cast;
                // listeners are told only after it is attached.
                if (guideListener != null) {
                    guideListener.onGuideShown();
                }

                // This records the diary book flag, while init reads only
                // PREF_MATERIAL_GUIDE_SHOW.
                SharedPrefs.putBoolean("PREF_DIARY_BOOK_GUIDE_SHOW", true);
            }
        });
    }

    private void showMaterialGuide() {
        if (guideView != null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getItems() == null || getItems().size() == 0) {
                    return;
                }

                // Targets the first attached child and the first item.
                final View targetView = getChildViewAt(0);
                if (targetView == null) {
                    return;
                }

                IModel model = getItems().get(0);
                View itemView = null;
                // Builds a copy of the first item through its view holder; the layout id is read from the holder's static resId field
                try {
                    // The holder class comes from the model type. getInt ignores its argument for
                    // a static field, and the holder needs a public constructor taking a View.
                    Class<? extends BaseViewHolder> holderClass = ViewHolderRegistry.getHolderClass(model.getModelType());
                    Field resIdField = holderClass.getDeclaredField("resId");
                    resIdField.setAccessible(true);
                    int resId = resIdField.getInt(holderClass);
                    itemView = LayoutInflater.from(context).inflate(resId, null);
                    Constructor<? extends BaseViewHolder> constructor = holderClass.getConstructor(View.class);
                    BaseViewHolder holder = constructor.newInstance(itemView);
                    holder.mGuideMode = true;
                    holder.setupView(model, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failure before inflation leaves itemView null and no guide is shown; the
                // exception is only printed.
                if (itemView == null) {
                    return;
                }
                guideView = LayoutInflater.from(context).inflate(R.layout.include_layout_guide, null);

                float x = targetView.getX();
                float y = targetView.getY();
                itemView.setClickable(false);

                // The delete icon's position is relative to the item, so adding the item's offset
                // puts guide0 over the icon in root coordinates. guide3 goes just to its right and
                // 3 dp lower.
                View deleteView = targetView.findViewById(com.ysshishizhushou.cufukc.R.id.iv_delete);
                if (deleteView != null) {
                    ImageView guide0 = (ImageView) guideView.findViewById(R.id.iv_guide0);
                    guide0.setX(deleteView.getX() + targetView.getX());
                    guide0.setY(deleteView.getY() + targetView.getY());
                    guide0.setLayoutParams(new RelativeLayout.LayoutParams(deleteView.getWidth(), deleteView.getHeight()));
                    guide0.setImageResource(R.drawable.sourcepage_manage_delete);

                    ImageView guide3 = (ImageView) guideView.findViewById(R.id.iv_guide3);
                    guide3.setX(deleteView.getX() + deleteView.getWidth() + targetView.getX());
                    guide3.setY(deleteView.getY() + targetView.getY() + ScreenUtil.dpToPx(3.0F));
                    guide3.setImageResource(R.drawable.sourcepage_picture_guide1);
                }

                TextView name = null;

                // Only these three model types have a name label measured; for other types
                // nameHeight is 0.
                if (model.getModelType() == 20) {
                    name = (TextView) targetView.findViewById(com.ysshishizhushou.cufukc.R.id.tv_template_name);
                } else if (model.getModelType() == 3) {
                    name = (TextView) targetView.findViewById(R.id.tv_sticky_group_name);
                } else if (model.getModelType() == 58) {
                    name = (TextView) targetView.findViewById(R.id.tv_typeface_name);
                }

                int nameHeight = (name != null ? name.getHeight() : 0);
                ImageView guide1 = (ImageView) guideView.findViewById(R.id.iv_guide1);
                guide1.setImageResource(R.drawable.sourcepage_picture_guide2);
                guide1.setX(targetView.getWidth() + x - ScreenUtil.dpToPx(30.0F));
                // guide1 sits 30 dp left of the item's right edge and above the name label. With y
                // 0, item height 300 px and name height 40 px, it lands at 260 px plus 8 dp.
                guide1.setY(targetView.getHeight() + y - nameHeight + ScreenUtil.dpToPx(8.0F));

                RelativeLayout coverContainer = (RelativeLayout) guideView.findViewById(R.id.cover_container);
                // The copy is laid over the mask at the item's position and size; its clicks were
                // turned off above.
                itemView.setX(x);
                itemView.setY(y);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(targetView.getWidth(), targetView.getHeight());
                } else {
                    layoutParams.width = targetView.getWidth();
                    layoutParams.height = targetView.getHeight();
                }

                coverContainer.addView(itemView, layoutParams);
                ((FrameLayout) rootView).addView(guideView, new ViewGroup.LayoutParams(-1, -1));

                if (guideListener != null) {
                    guideListener.onGuideShown();
                }

                // Once this is written, init returns false and no material guide is shown again in
                // any pager.
                SharedPrefs.putBoolean("PREF_MATERIAL_GUIDE_SHOW", true);
            }
        });
    }

    /**
     * True while the material guide preference is unset.
     */
    public boolean init() {
        return !SharedPrefs.getBoolean2("PREF_MATERIAL_GUIDE_SHOW", false);
    }

    /**
     * Detaches a guide that is showing and tells the listener. BaseMaterialPager's setupDragSort
     * is private, so this method does not override it and is not called from the base constructor.
     */
    public void setupDragSort() {
        if (isGuideShowing()) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);

            if (guideListener != null) {
                guideListener.onGuideHidden();
            }
        }
    }

    /**
     * A guide counts as showing only when it is attached and visible.
     */
    private boolean isGuideShowing() {
        return guideView != null && guideView.getParent() != null && guideView.getVisibility() == View.VISIBLE;
    }

    public interface GuideListener {
        void onGuideShown();
        void onGuideHidden();
    }
}

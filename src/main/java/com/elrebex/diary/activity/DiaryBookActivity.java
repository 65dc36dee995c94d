/*
 * Shows the diary entries of one diary book inside a DiaryBookDiaryPager, picking the book from
 * the ID in the launch intent and letting the user switch books through a dropdown under the
 * title. The pager's current category is the one piece of shared state: every action, including
 * share, print, play, write, delete and cover change, reads the current book from it. loadBook
 * relies on the pager and bound views that initView creates, and onNewIntent re-runs it for a new
 * book ID. Results from the delete, detail, tag, image-pick and crop screens come back through
 * onActivityResult and are routed by request code. Book-list changes reported by DiaryBookManager
 * re-resolve the current book by ID.
 */
package com.elrebex.diary.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.presenter.DiaryBookRecommendPresenter;
import com.elrebex.diary.listener.UserActionListener;
import com.elrebex.diary.view.ShareView;
import com.elrebex.diary.ui.guide.GuidePopupWindow;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.DiaryBookSelectPopupWindow;
import com.elrebex.diary.ui.dialog.DiarySavePopupWindow;
import com.elrebex.diary.ui.dialog.HomeCreateWindow;
import com.elrebex.diary.ui.dialog.NotificationTipDialog;
import com.elrebex.diary.ui.dialog.RateDialog;
import com.elrebex.diary.ui.dialog.shareboard.DiaryBookShareBoard;
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard;
import com.elrebex.diary.ui.diarybook.DiaryBookDiaryPager;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.m_common.util.ImagePickIntents;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.CategoryModel;
import com.elrebex.m_model.model.DiaryBookCoverModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModelV2;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Serves as the item listener for the book-selection popup and as the book-change listener
 * registered with DiaryBookManager, and the pager reports page loads back to it through
 * setLoadListener(this).
 */
public class DiaryBookActivity extends BaseActivity implements ModelAdapter.OnItemEventListener2, DiaryBookManager.DiaryBookListener, UserActionListener, ShareView
{
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.title_container)
    View mTitleContainer;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_indicator)
    ImageView mIvIndicator;
    @BindView(R.id.iv_change_layout)
    ImageView mIvChangeLayout;

    @BindView(R.id.content_view)
    FrameLayout mContentView;

    @BindView(R.id.iv_write)
    ImageView mIvWrite;
    @BindView(R.id.iv_play)
    View mIvPlay;

    @BindView(R.id.bottom_bar)
    View mBottomBar;

    @BindView(R.id.iv_share)
    View mIvShare;
    @BindView(R.id.iv_print)
    View mIvPrint;
    @BindView(R.id.mask)
    View mMask;

    /**
     * Built by createPager in initView, so it is never null once initView has run; its category is
     * the book currently on screen.
     */
    protected DiaryBookDiaryPager pager;
    private DiaryBookSelectPopupWindow bookSelectPopup;
    /**
     * Snapshot of the manager's user books, reassigned in loadBook and onBooksChanged, and handed
     * to the selection popup when that popup is first built.
     */
    public List<DiaryBookModel> diaryBooks;
    /**
     * Holds the most recent save popup so that a 1005 result can push tags and topics into it and
     * onBooksChanged can refresh it.
     */
    private DiarySavePopupWindow savePopup;
    private DiaryBookRecommendPresenter presenter;
    /**
     * Created lazily on first use and then reused, so repeated prompts show the same dialog
     * instance.
     */
    private RateDialog rateDialog;

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_diary_book);
        ButterKnife.bind(this);
        presenter = new DiaryBookRecommendPresenter(this, this);
        // The pager must exist before its root view is added and its listener set;
        // updateLayoutIcon on the next lines reads pager.isExpanded().
        pager = createPager();
        mContentView.addView(pager.getRootView());
        pager.setLoadListener(this);
        updateLayoutIcon();
        // Registration is undone in onDestroy, so book changes reach this activity only while it
        // is alive.
        DiaryBookManager.getInstance().addListener(this);
    }

    /**
     * Overridable factory; a subclass can supply a different pager and initView will host it
     * unchanged.
     */
    public DiaryBookDiaryPager createPager()
    {
        return new DiaryBookDiaryPager(this);
    }

    @Override
    public void initData()
    {
        loadBook();
    }

    /**
     * Finds the book whose ID matches the intent extra by a linear scan of the manager's list; an
     * ID of 0, or one not in the list, leaves model null and the activity shows a toast and
     * finishes.
     */
    private void loadBook()
    {
        Intent intent = getIntent();
        long diaryBookId = intent.getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
        DiaryBookModel model = null;
        diaryBooks = DiaryBookManager.getInstance().getUserBooks();
        // A missing extra defaults to 0, so the scan is skipped and the null-model branch below is
        // taken.
        if(diaryBookId != 0)
        {
            for(DiaryBookModel diaryBookModel : diaryBooks)
            {
                if(diaryBookModel.getDiaryBookId() == diaryBookId)
                {
                    model = diaryBookModel;
                    break;
                }
            }
        }

        if(model == null)
        {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        showCoverTip(model);
        // Books of type 3 hide the whole bottom bar; for other types the print button also depends
        // on the app config. For example, type 3 hides bar and print, while type 1 with printing
        // disabled shows the bar but not print.
        boolean flag = model.getDiaryBookType() != 3;
        mBottomBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        mIvPrint.setVisibility(!flag ? View.GONE : AppConfigManager.getInstance().isPrintEnabled() ? View.VISIBLE : View.GONE);

        mTvTitle.setText(model.getDiaryBookTitle());
        pager.setCategory(model);
        pager.refresh();
        // The tips run only when the caller flags that a diary was just edited, and they run after
        // the pager has been given the book.
        if(intent.getBooleanExtra("EXTRA_AFTER_EDIT_DIARY", false))
        {
            showAfterEditTips(model);
        }
    }

    /**
     * Shows at most one prompt per call, in priority order: notification tip (type 0 books only,
     * when notifications are off), password tip (type 1 books without an app password), then the
     * rate dialog for logged-in users. The notification and password prompts clear their
     * preference once shown, so each appears once. The rate dialog appears at most twice, and each
     * time it waits until the save count reaches the stored threshold. For example, with a save
     * count of 5 and threshold 0 it shows, the threshold becomes 7 and the shown count becomes 1.
     */
    private void showAfterEditTips(DiaryBookModel model)
    {
        int saveDiaryCount = SharedPrefs.getInt2("PREF_SAVE_DIARY_COUNT", 0);
        boolean showNotificationTip = SharedPrefs.getBoolean2("PREF_NEED_SHOW_NOTIFICATION_TIP", true) && !NotificationManagerCompat.from(this).areNotificationsEnabled();
        boolean showRateDialog = UserManager.getInstance().isLogin() && SharedPrefs.getBoolean2("PREF_NEED_RATE", true);
        boolean showPasswordTip = SharedPrefs.getBoolean2("PREF_NEED_SHOW_PASSWORD_TIP", true) && model.getDiaryBookType() == 1 && !AppLockUtils.hasPassword();
        // When the notification tip is pending but the book is not type 0, this branch is skipped
        // and the password and rate checks still get their turn.
        if(showNotificationTip && model.getDiaryBookType() == 0)
        {
            new NotificationTipDialog(this).show();
            SharedPrefs.putBoolean("PREF_NEED_SHOW_NOTIFICATION_TIP", false);
        }
        else if(showPasswordTip)
        {
            BaseTipDialog tipDialog = new BaseTipDialog(this);
            tipDialog.setTexts("需要开启app小密码来保护你的私人日记吗？（也可后续到设置开启）", "不开启", "开启");
            tipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
                @Override
                public void onRightClick()
                {
                    Intent intent = new Intent(DiaryBookActivity.this, PasswordSettingActivity.class);
                    intent.putExtra("EXTRA_ACTION_PASSWORD", 1);
                    DiaryBookActivity.this.startActivity(intent);
                }

                @Override
                public void onLeftClick() { }
            });
            tipDialog.show();
            SharedPrefs.putBoolean("PREF_NEED_SHOW_PASSWORD_TIP", false);
        }
        else if(showRateDialog)
        {
            int count = SharedPrefs.getInt2("PREF_SHOW_RATE_DIALOG_COUNT", 0);
            // After two showings the rate flag is cleared for good, so later calls skip this
            // branch entirely.
            if(count >= 2)
            {
                SharedPrefs.putBoolean("PREF_NEED_RATE", false);
                return;
            }

            int nextShowRateDiaryCount = SharedPrefs.getInt2("PREF_NEXT_SHOW_RATE_DIARY_COUNT", 0);
            if(saveDiaryCount >= nextShowRateDiaryCount)
            {
                SharedPrefs.putInt("PREF_NEXT_SHOW_RATE_DIARY_COUNT", saveDiaryCount + 2);
                SharedPrefs.putInt("PREF_SHOW_RATE_DIALOG_COUNT", count + 1);
                showRateDialog();
            }
        }
    }

    @Override
    public void initListeners()
    {
        // This listener handles taps inside the pager's diary list; the activity's own
        // onItemEventNotify handles the book-selection popup instead. Only DiaryModel items are
        // acted on.
        pager.setAdapterListener(new ModelAdapter.OnItemEventListener2()
        {
            @Override
            public void onItemEventNotify(String action, View view, IModel model, int position)
            {
                if(!(model instanceof DiaryModel))
                {
                    return;
                }
                if ("click".equals(action))
                {
                    DiaryModel diaryModel = (DiaryModel) model;
                    // Type 3 diaries open through startDiaryForResult; every other type goes to
                    // the detail screen with request code 1013, whose result can switch the
                    // displayed book.
                    if (diaryModel.getDiaryBookType() == 3)
                    {
                        ActivityLauncher.startDiaryForResult(DiaryBookActivity.this,
                                (DiaryModel) model);
                        pager.init();
                    }
                    else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("EXTRA_FLAG_JUMP_FROM_USER_DIARY", true);
                        // The play button on the detail screen is requested only when the diary
                        // belongs to the logged-in user.
                        boolean showPlayButton = UserManager.getInstance().isSelf(((DiaryModel) model).getUser());
                        bundle.putBoolean("EXTRA_SHOW_PLAY_BUTTON", showPlayButton);
                        DiaryDetailNavigator.getInstance().openDetailForResult(DiaryBookActivity.this,
                                (DiaryModel) model, bundle, 1013);
                        // Each handled action ends with pager.init(), including the dragging
                        // action, which does nothing else.
                        pager.init();
                    }
                }
                else if ("edit".equals(action))
                {
                    showSaveDialog((DiaryModel) model, position);
                    pager.init();
                }
                else if ("dragging".equals(action))
                {
                    pager.init();
                }
            }
        });
    }

    /**
     * setIntent is needed because loadBook reads the extras through getIntent; without it the old
     * book ID would be reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        loadBook();
    }

    /**
     * Releases what initView and the share flow set up: the pager, the share SDK instance and the
     * presenter's subscriptions. It also unregisters from the manager so no more book-change
     * callbacks arrive.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        pager.release();
        UMShareAPI.get(this).release();
        presenter.unsubscribe();
        DiaryBookManager.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Only RESULT_OK results are routed by request code. 1017 (image picked) leads to the crop
     * screen, whose 1001 result saves the cover; 1013 and 1014 may switch to the book ID that
     * comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            if(requestCode == 1012)
            {
                boolean needRefresh = data.getBooleanExtra("EXTRA_REFRESH_CURRENT_DIARY_BOOK", false);
                if(needRefresh)
                {
                    pager.refresh();
                }
            }
            else if(requestCode == 1005)
            {
                String[] tags = data.getStringArrayExtra("EXTRA_TAG_LIST");
                String[] topics = data.getStringArrayExtra("EXTRA_TOPIC_LIST");
                if(savePopup != null)
                {
                    savePopup.showTags(topics, tags);
                }
            }
            else if (requestCode == 1017)
            {
                handleCoverPick(data);
            }
            else if(requestCode == 1001)
            {
                handleCoverResult(data);
            }
            else if((requestCode == 1013 || requestCode == 1014) && data != null)
            {
                // An ID of 0 or one not found among the user's books leaves the current book
                // unchanged and shows no tips.
                long diaryBookId = data.getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
                if(diaryBookId != 0)
                {
                    DiaryBookModel model = null;
                    List<DiaryBookModel> diaryBookModels = DiaryBookManager.getInstance().getUserBooks();

                    for(DiaryBookModel diaryBookModel : diaryBookModels)
                    {
                        if(diaryBookId == diaryBookModel.getDiaryBookId())
                        {
                            model = diaryBookModel;
                            break;
                        }
                    }

                    if(model != null)
                    {
                        applyBook(model);
                        showAfterEditTips(model);
                    }
                }
            }
        }

        // Re-applies the current expanded state after every result, whatever the request or result
        // code.
        pager.setExpanded(pager.isExpanded());
        // Every result is also forwarded to the share SDK so its own share callbacks are
        // delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleUnLogin(Intent data)
    {
        super.handleUnLogin(data);
        finish();
    }

    private void showRateDialog()
    {
        if(rateDialog == null)
        {
            rateDialog = new RateDialog(this);
        }

        rateDialog.showDialog();
    }

    /**
     * Opens the delete screen for the current book; a 1012 result carrying the refresh flag
     * reloads the pager.
     */
    @OnClick
    void delete()
    {
        Intent intent = new Intent(this, DeleteDiaryActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", pager.getCategory());
        startActivityForResult(intent, 1012);
    }

    @OnClick
    void back()
    {
        finish();
    }

    /**
     * Toggles the pager between expanded and collapsed, then swaps the icon to match the new
     * state.
     */
    @OnClick
    void changeLayout()
    {
        pager.setExpanded(!pager.isExpanded());
        updateLayoutIcon();
    }

    private void updateLayoutIcon()
    {
        if(pager.isExpanded())
        {
            mIvChangeLayout.setImageResource(R.drawable.ic_book_diary_expanded_selector);
        }
        else
        {
            mIvChangeLayout.setImageResource(R.drawable.ic_book_diary_no_expanded_selector);
        }
    }

    @OnClick
    void clickTitle()
    {
        toggleBookSelector();
    }

    @OnClick
    void clickIndicator()
    {
        toggleBookSelector();
    }

    /**
     * Share items go to presenter.shareDiaryBook; the remaining items are dispatched by type code
     * to link copy (7), recommendation submit (9), withdraw (13), cancel (14) and print (11), and
     * any other code is ignored. Nothing happens when the current category is not a
     * DiaryBookModel.
     */
    @OnClick
    void clickShare()
    {
        // Declared final so the anonymous listener can capture it.
        final CategoryModel category = pager.getCategory();
        if(!(category instanceof DiaryBookModel))
        {
            return;
        }

        ShareBoard shareDialog = new DiaryBookShareBoard(this, (DiaryBookModel) category);
        shareDialog.setListener(new ShareBoard.ShareBoardListener() {
            @Override
            public void onItemSelected(ShareBoardItemModel model)
            {
                if(model.isShareItem())
                {
                    presenter.shareDiaryBook(model.type, (DiaryBookModel) category);
                }
                else
                {
                    switch (model.type)
                    {
                        case 7:
                            presenter.copyDiaryBookLink((DiaryBookModel) category);
                            break;
                        case 9:
                            presenter.submitToRecommend((DiaryBookModel) category);
                            break;
                        case 13:
                            presenter.withdrawRecommend((DiaryBookModel) category);
                            break;
                        case 14:
                            presenter.cancelRecommendation((DiaryBookModel) category);
                            break;
                        case 11:
                            clickPrint();
                            break;
                    }
                }
            }

            @Override
            public void onCancel()
            {

            }
        });
        shareDialog.show();
    }

    @OnClick
    void clickPrint()
    {
        // When the category is not a DiaryBookModel, the web view is opened with book ID 0.
        long bookId = pager.getCategory() instanceof DiaryBookModel ? ((DiaryBookModel)pager.getCategory()).getDiaryBookId() : 0;
        ActivityLauncher.openWebView(this, bookId);
    }

    /**
     * The popup is built once and reused, so its book list is set here only on first use; later
     * list changes arrive through onBooksChanged. Showing it reveals the mask and turns the arrow
     * half a turn, and its dismiss listener hides the mask and turns the arrow again, so one open
     * and close leaves the arrow pointing the original way.
     */
    private void toggleBookSelector()
    {
        if(bookSelectPopup == null)
        {
            bookSelectPopup = new DiaryBookSelectPopupWindow(this);
            bookSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mMask.setVisibility(View.GONE);
                    unsubscribe();
                }
            });
            bookSelectPopup.setOnDiaryBookClickListener(this);
            bookSelectPopup.setDiaryBooks(diaryBooks);
        }

        // 选择指定的本子
        DiaryBookModel diaryBookModel = (DiaryBookModel)pager.getCategory();
        if(diaryBookModel != null)
        {
            bookSelectPopup.selectDiaryBook(diaryBookModel.getDiaryBookId());
        }

        // The x offset is half the screen width left over after 182dp. For example, a 1080px
        // screen at density 3 gives (1080 - 546) / 2 = 267px.
        bookSelectPopup.showAsDropDown(mTitleContainer, (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(182.0F)) / 2, 0);
        mMask.setVisibility(View.VISIBLE);
        unsubscribe();
    }

    /**
     * Called by the selection popup. A DiaryBookModelV2 wraps the chosen book; dismissing the
     * popup first also fires its dismiss listener, which hides the mask and turns the arrow back.
     */
    @Override
    public void onItemEventNotify(String action, View view, IModel model, int position)
    {
        if("click".equals(action))
        {
            if(model instanceof DiaryBookModelV2)
            {
                if(bookSelectPopup != null)
                {
                    bookSelectPopup.dismiss();
                }
                DiaryBookModel bookModel = ((DiaryBookModelV2)model).getDiaryBookModel();
                if(bookModel != null)
                {
                    applyBook(bookModel);

                    // Repeats loadBook's visibility rule so switching to or from a type 3 book
                    // updates the bottom bar and print button.
                    boolean flag = bookModel.getDiaryBookType() != 3;
                    mBottomBar.setVisibility(flag ? View.VISIBLE : View.GONE);
                    mIvPrint.setVisibility(!flag ? View.GONE : AppConfigManager.getInstance().isPrintEnabled() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Points the pager at the given book, sets the title and reloads the list; visibility of the
     * bottom bar is left to the callers.
     */
    private void applyBook(DiaryBookModel model)
    {
        pager.setCategory(model);
        mTvTitle.setText(model.getDiaryBookTitle());
        pager.refresh();
    }

    /**
     * Opens the create window with the current book's type ID and the user-diary flag in its
     * template extras.
     */
    @OnClick
    void write()
    {
        HomeCreateWindow createWindow = new HomeCreateWindow(this);
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_DIARY_BOOK_ID", pager.getCategory().getTypeId());
        bundle.putBoolean("EXTRA_FLAG_JUMP_FROM_USER_DIARY", true);
        createWindow.putTemplateExtras(bundle);
        createWindow.setCloseMargin(ScreenUtil.dpToPx(31.0F));
        createWindow.showWithAnimation(getWindow().getDecorView());
    }

    /**
     * Does nothing when there is no current book or the book is type 3, matching the hidden bottom
     * bar for that type.
     */
    @OnClick
    void play()
    {
        DiaryBookModel bookModel = (DiaryBookModel)pager.getCategory();
        if(bookModel == null)
        {
            return;
        }

        if(bookModel.getDiaryBookType() == 3)
        {
            return;
        }

        ActivityLauncher.openDiaryBookWeb(this, bookModel);
    }

    /**
     * A new popup replaces savePopup on each call. When the chosen date is null the diary's
     * existing publish time is kept; otherwise the date is formatted as "yyyy-MM-dd HH:mm:ss".
     */
    private void showSaveDialog(DiaryModel model, int position)
    {
        savePopup = new DiarySavePopupWindow(this, model, true);
        savePopup.setSaveCallback(new DiarySavePopupWindow.SaveCallback() {
            @Override
            public void onSave(String title, Date date, DiaryBookModel bookModel, String topics, String tags)
            {
                String publishDateTime = model.getPublishDatetime();
                if(date != null)
                {
                    publishDateTime = DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
                }

                saveDiary(model, bookModel, title, publishDateTime, tags, topics, position);
            }
        });
        savePopup.showAt(getWindow().getDecorView());
    }

    /**
     * Sends the edited title, book, date, tags and topics for one diary through the API client.
     * The loading indicator appears when the request is subscribed and is dismissed on both
     * success and error. On success the manager refetches the book list, so any change it reports
     * can reach onBooksChanged, which re-resolves the current book and refreshes the save popup.
     */
    private void saveDiary(DiaryModel diaryModel, DiaryBookModel diaryBookModel, final String title, final String publishDateTime,
                           String tags, String topics, final int position)
    {
        addSubscription(DiaryApiClient.getInstance().submitDiaryInfo(diaryModel.getDiaryId(), diaryBookModel.getDiaryBookId(), title, publishDateTime, tags, topics)
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showLoading("保存中...");
                    }
                })
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o)
                    {
                        onSaved((ResponseBody) o);
                    }

                    public void onSaved(ResponseBody t)
                    {
                        dismissLoading();
                        ToastUtil.showToast("保存成功");
                        DiaryBookManager.getInstance().fetchBooks();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        ToastUtil.showToast("保存失败");
                    }
                }));
    }

    // Rotates the title indicator arrow by half a turn.
    public void unsubscribe()
    {
        // The rotation keeps accumulating (0, 180, 360, 540 and so on) instead of being reset, and
        // each step animates from the arrow's current angle over 250 ms.
        float oldRotation = mIvIndicator.getRotation();
        float newRotation = oldRotation + 180;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(oldRotation, newRotation);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mIvIndicator.setRotation((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    /**
     * Dismisses any loading indicator when the activity pauses, so it is not left on screen while
     * the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    public void onLoadError(int errorCode) {

    }

    /**
     * Shows the edit-info guide at most once. The 200 ms delay gives the RecyclerView time to lay
     * out its children before they are scanned. The preference is cleared only when a child with a
     * visible info icon is found, so a load with no such child leaves the guide pending for a
     * later load.
     */
    @Override
    public void onPageLoaded(int count, boolean inited) {
        if(!SharedPrefs.getBoolean2("PREF_GUIDE_EDIT_DIARY_INFO", true))
        {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // The runnable fires after the delay, when the activity may already be finishing,
                // so no popup is attached to a closing window.
                if(isFinishing())
                {
                    return;
                }

                int childCount = pager.getRecyclerView().getChildCount();
                for(int index = 0; index < childCount; index++)
                {
                    View childAt = pager.getRecyclerView().getChildAt(index);
                    View ivInfo = childAt.findViewById(R.id.iv_info);
                    if(ivInfo == null || ivInfo.getVisibility() != View.VISIBLE)
                    {
                        continue;
                    }

                    SharedPrefs.putBoolean("PREF_GUIDE_EDIT_DIARY_INFO", false);
                    GuidePopupWindow guidePopupWindow = new GuidePopupWindow(DiaryBookActivity.this, 3);
                    guidePopupWindow.setTargetView(ivInfo);
                    guidePopupWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    break;
                }
            }
        }, 200);
    }

    /**
     * Forwards to BaseActivity's loading indicator; onLoadComplete below hides it.
     */
    public void onLoading(String tip)
    {
        showLoading(tip);
    }

    public void onLoadComplete()
    {
        dismissLoading();
    }

    /**
     * Only books with render type 0 get this prompt, and because loadBook calls it, it reappears
     * each time such a book is loaded. The dialog cannot be cancelled and has no left button text,
     * so the user has to go through the right button, which starts an image pick with request
     * 1017.
     */
    private void showCoverTip(DiaryBookModel model)
    {
        if(model.getRenderType() != 0)
        {
            return;
        }
        BaseTipDialog tipDialog = new BaseTipDialog(this);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setTexts("新的手帐本封面支持高清大图啦，需要你动动手指重新设置以获得最佳展示效果", null, "进入设置");
        tipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onRightClick()
            {
                startActivityForResult(ImagePickIntents.getPickImageIntent(), 1017);
            }

            @Override
            public void onLeftClick()
            {

            }
        });
        tipDialog.show();
    }

    /**
     * Handles the 1017 result. Null data is ignored silently, while a null URI shows a toast.
     * Otherwise the URI is passed as a string to the crop screen with crop type 1 and request
     * 1001, which handleCoverResult then processes.
     */
    private void handleCoverPick(Intent data)
    {
        if(data == null)
        {
            return;
        }

        Uri uri = data.getData();
        if(uri == null)
        {
            ToastUtil.showToast("获取图片失败");
            return;
        }

        Intent intent = new Intent(this, PurePhotoCropActivity.class);
        intent.putExtra("EXTRA_PHOTO_URI", uri.toString());
        intent.putExtra("EXTRA_CROP_TYPE", 1);
        startActivityForResult(intent, 1001);
    }

    /**
     * Reads the cropped bitmap from BitmapCache by the returned ID and removes it from the cache
     * before compressing it. It then saves it as a render type 1 custom cover for the current
     * book. The listener's logEvent, logEventWithData and logError callbacks serve as start,
     * success and failure and drive the loading indicator and the toasts.
     */
    private void handleCoverResult(Intent data)
    {
        if(data == null)
        {
            return;
        }

        String imageId = data.getStringExtra("EXTRA_CROP_IMAGE_ID");
        Bitmap bitmap = BitmapCache.getInstance().get(imageId);
        if (bitmap == null)
        {
            return;
        }
        BitmapCache.getInstance().remove(imageId);
        bitmap = BitmapUtil.compressBitmap(bitmap);

        DiaryBookCoverModel coverModel = new DiaryBookCoverModel();
        coverModel.setRenderType(1);
        coverModel.setCustomizeCover(bitmap);
        CategoryModel category = pager.getCategory();
        if(category instanceof DiaryBookModel)
        {
            DiaryBookManager.getInstance().saveBook((DiaryBookModel) category, coverModel, new MaterialEventListener(){
                @Override
                public void logEvent(String eventStr, Object... objs) {
                    showLoading("保存中...");
                }

                @Override
                public void logEventWithData(String eventName, Object... objs) {
                    ToastUtil.showToast("封面修改成功");
                    dismissLoading();
                }

                @Override
                public void logError(String eventName, Object... objs) {
                    ToastUtil.showToast("封面修改失败");
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Ignores type and args and reloads the list from the manager, updating the popup if it
     * exists. An empty list leaves the pager untouched. Otherwise the current book is looked up by
     * ID, falling back to the first book; for example, if the shown book was deleted, the pager
     * moves to diaryBooks.get(0).
     */
    @Override
    public void onBooksChanged(int type, Bundle args)
    {
        CategoryModel category = pager.getCategory();
        if(!(category instanceof DiaryBookModel))
        {
            return;
        }

        diaryBooks = DiaryBookManager.getInstance().getUserBooks();
        DiaryBookModel oldBook = (DiaryBookModel)category;
        if(bookSelectPopup != null)
        {
            bookSelectPopup.setDiaryBooks(diaryBooks);
        }

        if(diaryBooks.size() == 0)
        {
            return;
        }

        DiaryBookModel newBook = diaryBooks.get(0);
        for(DiaryBookModel model : diaryBooks)
        {
            if(model.getDiaryBookId() == oldBook.getDiaryBookId())
            {
                newBook = model;
                break;
            }
        }

        pager.setCategory(newBook);
        pager.refresh();
        if(savePopup != null)
        {
            savePopup.refresh();
        }
    }
}

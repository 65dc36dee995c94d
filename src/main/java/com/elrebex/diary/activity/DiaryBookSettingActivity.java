/*
 * Runs the screen that creates or edits one diary book. It reads a DiaryBookModel from the
 * launching intent, and a missing one means a new book. It fills the name, description, music and
 * visibility views, then loads covers through PagedMaterialLoader into a horizontal grid.
 * onPageLoaded reshapes the loaded list in place: it adds a CustomizeBookCoverModel tile at index
 * 0, drops covers with render type 0 and selects the cover whose file id matches the book. Tapping
 * a non-cover tile runs gallery, then crop, then BitmapCache, and the result becomes a custom
 * cover entry. Save and delete go through DiaryBookManager, which reports back by tag through
 * logEvent, logEventWithData and logError.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.OptionPopupWindow;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.diary.util.TextLengthFilter;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.ImagePickIntents;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.CustomizeBookCoverModel;
import com.elrebex.m_model.model.DiaryBookCoverModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.List;

/**
 * Acts as the click handler, the cover adapter's item listener, the loader's page callback and the
 * manager's progress listener, so all four kinds of callback share the fields below.
 */
public class DiaryBookSettingActivity extends BaseActivity implements View.OnClickListener, ModelAdapter.OnItemEventListener2, PagedMaterialLoader.LoadCallback, MaterialEventListener {
    @BindView(R.id.iv_close)
    View mBackView;
    @BindView(R.id.rv_cover)
    RecyclerView mRvCover;
    @BindView(R.id.et_book_name)
    EditText mEtBookName;
    @BindView(R.id.tv_right)
    TextView mTvConfirm;
    @BindView(R.id.tv_delete_diary_book)
    TextView mTvDeleteDiaryBook;
    @BindView(R.id.tv_other)
    TextView mTvOther;
    @BindView(R.id.tv_authority)
    TextView mTvAuthority;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.authority_container)
    View mAuthorityContainer;
    @BindView(R.id.tv_sort)
    TextView mTvSort;
    @BindView(R.id.tv_bgm_name)
    TextView mTvMusicName;
    @BindView(R.id.music_container)
    View mMusicContainer;
    @BindView(R.id.et_desc)
    EditText mEtDesc;

    /**
     * Built over presenter.getItems(). onPageLoaded and the crop result edit that list and then
     * notify this adapter, and getSelectedCover indexes the same list with the adapter's selected
     * position.
     */
    private ModelAdapter coverAdapter;
    /**
     * Null after initView only when the intent carried no book and the screen has not yet built a
     * fresh one; a new book gets an empty DiaryBookModel, so later code reads it without null
     * checks.
     */
    private DiaryBookModel diaryBook;

    // 判断是否是新增的diaryBook
    private boolean isNewBook = false;

    /**
     * Created on first use by showDeleteDialog and reused after that.
     */
    private BaseTipDialog deleteDialog;

    private PagedMaterialLoader presenter;

    /**
     * Never left null by initView: a book without music, or a new book, falls back to the silent
     * model.
     */
    private BgmModel bgmModel;

    /**
     * Either the loaded cover whose cover type is 4, or one created after a crop; once set, later
     * crops only replace its bitmap.
     */
    private DiaryBookCoverModel customCover;
    /**
     * Starts at 1, the slot right after the custom tile at index 0, until onPageLoaded finds a
     * type 4 cover.
     */
    private int customCoverPosition = 1;

    @Override
    public void initView() {
        // The layout must be set and ButterKnife bound before any view field is touched below.
        setContentView(R.layout.activity_diary_book_setting);
        ButterKnife.bind(this);
        presenter = new PagedMaterialLoader(this);

        mTvTitle.setText("手帐本设置");
        // Two spans in a horizontal grid give two rows that scroll sideways.
        mRvCover.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        coverAdapter = new ModelAdapter(presenter.getItems());
        coverAdapter.setItemListener(this);
        mRvCover.setAdapter(coverAdapter);
        RecyclerStyles.addUniformPaddingDecoration(mRvCover);

        Intent intent = getIntent();
        if (intent != null) {
            diaryBook = (DiaryBookModel) intent.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL");
        }

        // Taken before the fallback below replaces a null book, so it still records whether the
        // intent carried one.
        isNewBook = diaryBook == null;

        if (diaryBook != null) {
            // 如果传过来的是本地手帐本，直接打断重新拉手帐本
            if (diaryBook.isLocalBook) {
                ToastUtil.showToast("参数错误");
                DiaryBookManager.getInstance().fetchBooks();
                finish();
                return;
            }
            mEtBookName.setText(diaryBook.getDiaryBookTitle());
            mEtDesc.setText(diaryBook.getDiaryBookDesc() == null ? "" : diaryBook.getDiaryBookDesc());

            bgmModel = diaryBook.getMusic();

            // 若是系统手帐本，不可编辑
            if (diaryBook.getIsSystem() == 1 && (diaryBook.getDiaryBookType() == 2 || diaryBook.getDiaryBookType() == 3)) {
                mEtBookName.setFocusable(false);
                mEtBookName.setFocusableInTouchMode(false);
                mEtBookName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (diaryBook.getDiaryBookType() == 2) {
                            showToast("不能修改收藏手帐本名称~");
                        } else {
                            showToast("不能修改草稿本名称~");
                        }
                    }
                });
            }
        } else {
            mTvTitle.setText("新增手帐本");
            diaryBook = new DiaryBookModel();
            // Sorting is hidden for a new book, which has no stored id for the sort screen to use.
            mTvSort.setVisibility(View.GONE);
        }

        if (bgmModel == null) {
            bgmModel = BgmModel.createSilentModel();
        }
        mTvMusicName.setText(bgmModel.getMusicName());

        mTvDeleteDiaryBook.setOnClickListener(this);
        mAuthorityContainer.setOnClickListener(this);
        mTvSort.setOnClickListener(this);
        // Needs diaryBook non-null and isNewBook already set, which is why it runs after the
        // branch above.
        updateAuthorityViews();
        // Caps the name at 20 by whatever measure TextLengthFilter applies.
        mEtBookName.setFilters(new InputFilter[]{new TextLengthFilter(20)});
        RecyclerStyles.disableChangeAnimations(mRvCover);
    }

    @Override
    public void initData() {
        long diaryBookId = 0;
        if (diaryBook != null) {
            diaryBookId = diaryBook.getDiaryBookId();
        }
        presenter.loadDiaryBookCovers(diaryBookId);
    }

    @Override
    public void initListeners() {
        mBackView.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBackView) {
            // 关闭按钮
            finish();
        } else if (view == mTvConfirm) {
            // 确认
            String bookName = mEtBookName.getText().toString();
            // A name of only spaces is rejected, but a valid name is saved untrimmed.
            if (TextUtils.isEmpty(bookName.trim())) {
                showToast(getResources().getString(R.string.diary_book_title_empty_tip));
                return;
            }

            if (diaryBook != null) {
                diaryBook.setDiaryBookTitle(bookName);
                diaryBook.setDiaryBookDesc(mEtDesc.getText().toString());

                // Returns null when the selection is the custom tile or is out of range, so the
                // user must pick a real cover.
                DiaryBookCoverModel cover = getSelectedCover();
                if (cover == null) {
                    ToastUtil.showToast("请选择一个封面");
                    return;
                }

                // Passes this activity as the listener; progress and result come back through the
                // SAVE_DIARY_BOOK tag.
                DiaryBookManager.getInstance().saveBook(diaryBook, cover, this);
            }
        } else if(view == mTvDeleteDiaryBook) {
            // 删除手帐本
            if (canDeleteDiaryBook()) {
                showDeleteDialog();
            } else {
                showToast("不能删除最后一个手帐本");
            }
        } else if(view == mAuthorityContainer) {
            // 权限
            showAuthorityDialog();
        } else if(view == mTvSort) {
            // 排序
            Intent intent = new Intent(this, DiaryBookEditActivity.class);
            intent.putExtra("EXTRA_DELETE_TYPE", "diary_book");
            intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBook.getDiaryBookId());
            startActivity(intent);
        }
    }

    /**
     * Reads the adapter's selected index against the loader's list. For example, with index -1,
     * index 0 on the custom tile, or an index at or past the list size, it returns null.
     */
    private DiaryBookCoverModel getSelectedCover() {
        int selectedPosition = coverAdapter.getSelectedPosition();
        List<IModel> models = presenter.getItems();
        if (selectedPosition >= 0 && selectedPosition < models.size()) {
            IModel model = models.get(selectedPosition);
            if (model instanceof DiaryBookCoverModel) {
                return (DiaryBookCoverModel) model;
            }
        }
        return null;
    }

    @Override
    public void onPageLoaded(int page, boolean done) {
        List<IModel> models = presenter.getItems();
        CustomizeBookCoverModel coverModel = new CustomizeBookCoverModel();
        models.add(0, coverModel);
        // 移除渲染类型为0的封面
        for (int i = models.size() - 1; i >= 0; i--) {
            IModel model = models.get(i);
            if (model instanceof DiaryBookCoverModel) {
                DiaryBookCoverModel bookCoverModel = (DiaryBookCoverModel) model;
                if (bookCoverModel.getRenderType() == 0) {
                    // Removes by object, which drops the first entry equal to this one.
                    models.remove(model);
                }
            }
        }

        int selectedIndex = 0;
        for (int i = 0; i < models.size(); i++) {
            IModel m = models.get(i);
            if (m instanceof DiaryBookCoverModel) {
                DiaryBookCoverModel coverModel1 = (DiaryBookCoverModel) m;
                // Each cover gets the book attached, which happens before any cover is shown or
                // saved.
                coverModel1.setDiaryBookModel(diaryBook);
                if (diaryBook.getDiaryBookCoverFileId() == coverModel1.getFileId()) {
                    selectedIndex = i;
                }
                // 自定义封面
                if (coverModel1.getDiaryBookCoverType() == 4) {
                    customCoverPosition = i;
                    customCover = coverModel1;
                }
            }
        }
        coverAdapter.setSelectedPosition(selectedIndex);
        coverAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(int page) {
        showToast("加载失败");
    }

    /**
     * Clicking the left button only closes the dialog; the right button closes it and then starts
     * the delete.
     */
    private void createDeleteDialog() {
        deleteDialog = new BaseTipDialog(this);
        String tipText = getResources().getString(R.string.delete_diary_book_tip);
        String cancelText = getResources().getString(R.string.cancel);
        String confirmText = getResources().getString(R.string.delete);

        deleteDialog.setTexts(tipText, cancelText, confirmText);
        deleteDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
                dismissDeleteDialog();
            }

            @Override
            public void onRightClick() {
                dismissDeleteDialog();
                deleteDiaryBook();
            }
        });
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.cancel();
        }
    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            createDeleteDialog();
        }
        // Width is set after show(), once the dialog has a window; a null window keeps the default
        // size.
        deleteDialog.show();

        Window window = deleteDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Leaves 41dp on each side. For example, a 1080px screen at 3x density gives 1080 - 123*2
        // = 834px.
        layoutParams.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(41.0F) * 2;
        window.setAttributes(layoutParams);
    }

    private void deleteDiaryBook() {
        // Progress and result come back through the DELETE_DIARY_BOOK tag.
        DiaryBookManager.getInstance().deleteBook(diaryBook.getDiaryBookId(), this);
    }

    /**
     * Wired through the generated binding's debounced listener rather than onClick.
     */
    @OnClick(R.id.music_container)
    void musicClick() {
        Intent intent = new Intent(this, BgmSelectedActivity.class);
        intent.putExtra("DIARY_SELECTED_BGM_MODEL", bgmModel);
        intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBook.getDiaryBookId());
        // Request 1018 is matched in onActivityResult, which reads the chosen music back under the
        // same extra key.
        startActivityForResult(intent, 1018);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 1018) {
            // 拿到选中的音乐返回值
            bgmModel = (BgmModel) data.getSerializableExtra("DIARY_SELECTED_BGM_MODEL");
            if (bgmModel != null) {
                // The book and the label change only when a model actually came back.
                diaryBook.setMusic(bgmModel);
                mTvMusicName.setText(bgmModel.getMusicName());
            }
        }else if (requestCode == 1017) {
            // 选择封面图片后进入裁剪
            Uri pictureUri = data.getData();
            if (pictureUri == null) {
                ToastUtil.showToast("获取图片失败");
                return;
            }
            Intent cropIntent = new Intent(this, PurePhotoCropActivity.class);
            // 图片地址
            cropIntent.putExtra("EXTRA_PHOTO_URI", pictureUri.toString());
            cropIntent.putExtra("EXTRA_CROP_TYPE", 1);
            startActivityForResult(cropIntent, 1001);
        }else if (requestCode == 1001) {
            // 裁剪完成后的回调
            String imageId = data.getStringExtra("EXTRA_CROP_IMAGE_ID");
            // The crop screen returns only an id, and the bitmap is taken from the shared cache
            // and then removed so the cache does not keep it.
            Bitmap bitmap = BitmapCache.getInstance().get(imageId);
            if (bitmap == null) {
                return;
            }
            BitmapCache.getInstance().remove(imageId);

            Bitmap b = BitmapUtil.prepareBitmap(bitmap);
            if (customCover == null) {
                customCover = new DiaryBookCoverModel();
                customCover.setDiaryBookModel(diaryBook);
                // Math.min keeps add() within bounds. For example, with only the custom tile
                // loaded (size 1) and the default position 1, the cover goes in at index 1.
                int position = Math.min(customCoverPosition, presenter.getItems().size());
                presenter.getItems().add(position, customCover);
            }

            // Render type 1 keeps this entry; render type 0 entries are removed on page load.
            customCover.setRenderType(1);
            customCover.setCustomizeCover(b);
            coverAdapter.notifyDataSetChanged();
            // The selection is set after the change notification, so it applies to the updated
            // list.
            coverAdapter.setSelectedPosition(customCoverPosition);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any delete or save still pending from this screen.
        super.onDestroy();
        DiaryBookManager.getInstance().cancelDelete();
        DiaryBookManager.getInstance().cancelSave();
    }

    @Override
    public void logEvent(String tag, Object... args) {
        if ("DELETE_DIARY_BOOK".equals(tag)) {
            showLoading("删除中..");
        } else if ("SAVE_DIARY_BOOK".equals(tag)) {
            showLoading("保存中..");
        }
    }

    @Override
    public void logEventWithData(String tag, Object... args) {
        // Success closes the screen for both delete and save.
        if ("DELETE_DIARY_BOOK".equals(tag)) {
            showToast("删除成功");
            dismissLoading();
            finish();
        } else if ("SAVE_DIARY_BOOK".equals(tag)) {
            dismissLoading();
            showToast("保存成功");
            finish();
        }
    }

    @Override
    public void logError(String tag, Object... args) {
        // A failure hides the loading indicator but keeps the screen open, so the user can retry.
        if ("DELETE_DIARY_BOOK".equals(tag)) {
            showToast("删除失败");
            dismissLoading();
        } else if ("SAVE_DIARY_BOOK".equals(tag)) {
            dismissLoading();
            showToast("保存失败");
        }
    }

    private void showAuthorityDialog() {
        OptionPopupWindow.Builder builder = new OptionPopupWindow.Builder(this);
        builder.addItem("公开").addItem("私密");
        builder.setListener(new OptionPopupWindow.OptionWindowListener() {
            @Override
            public void onItemClick(OptionPopupWindow window, String text, int index, Object object) {
                window.dismiss();
                // The option index becomes the book type: 0 for the first option and 1 for the
                // second, matching cases 0 and 1 in updateAuthorityViews.
                diaryBook.setDiaryBookType(index);
                updateAuthorityViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss2() {

            }
        });

        OptionPopupWindow window = builder.build();
        window.show();
    }

    private void updateAuthorityViews() {
        // Types 0 and 1 set the label. Types 2 and 3 hide the visibility, delete and music rows,
        // and any other value leaves the views unchanged.
        switch (diaryBook.getDiaryBookType()) {
            case 0:
                mTvAuthority.setText("公开");
                break;
            case 1:
                mTvAuthority.setText("私密");
                break;
            case 2:
            case 3:
                // 收藏/草稿手帐本隐藏全部内容
                mTvAuthority.setVisibility(View.GONE);
                mTvDeleteDiaryBook.setVisibility(View.GONE);
                mAuthorityContainer.setVisibility(View.GONE);
                mMusicContainer.setVisibility(View.GONE);
                break;
        }

        boolean isFromPrintPreview = getIntent().getBooleanExtra("EXTRA_FROM_PRINT_PREVIEW", false);
        // 新手帐本、打印校样，没有删除按钮
        if (isNewBook || isFromPrintPreview) {
            mTvDeleteDiaryBook.setVisibility(View.GONE);
        }
    }

    private boolean canDeleteDiaryBook() {
        List<DiaryBookModel> models = DiaryBookManager.getInstance().getUserBooks();
        // 手帐本数量大于两个才能删除
        if (models != null && models.size() > 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemEventNotify(String event, View itemView, IModel item, int index) {
        if (item instanceof DiaryBookCoverModel) {

            if (ModelHelper.isVipRequired(item)){
                showPrivilegeDetail();
            } else {
                if (event.equals("click")) {
                    coverAdapter.setSelectedPosition(index);
                }
            }
        }else{
            Intent i = ImagePickIntents.createPickImageIntent();
            startActivityForResult(i, 1017);
        }
    }

    public void showPrivilegeDetail() {
        VipPrivilegeDialog.VipDialogLauncher launcher = VipPrivilegeDialog.VipDialogLauncher;
        launcher.openVipDetail(this);
    }
}

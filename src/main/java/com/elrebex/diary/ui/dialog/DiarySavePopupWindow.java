/*
 * Bottom popup where the user confirms saving a diary, showing a title field, a horizontal list of
 * the user's diary books, the chosen topics and tags, and a publish time. The constructor inflates
 * and binds the layout, fills diaryBookList from DiaryBookManager and the diary being edited, then
 * hands that same list to a ModelAdapter; refresh rebuilds the list later and keeps the user's
 * edits. Book taps arrive through onItemEventNotify, topic and tag choices come back from outside
 * through showTags, and picked times arrive through onTimeSelect. clickSave gathers title, date,
 * selected book and trimmed topic and tag lists into one SaveCallback.onSave call, then closes the
 * window.
 */
package com.elrebex.diary.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.elrebex.diary.R;
import com.elrebex.diary.activity.DiaryBookSettingActivity;
import com.elrebex.diary.activity.TagSelectActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ChineseDateUtil;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.diary.util.TextLengthFilter;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.TagModel;
import com.elrebex.m_model.model.TopicModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModelV3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as both the time picker's listener and the adapter's item listener, so both child
 * components report straight back into this window's state.
 */
public class DiarySavePopupWindow extends DimPopupWindow implements OnTimeSelectListener, ModelAdapter.OnItemEventListener2 {
    @BindView(R.id.et_diary_title)
    EditText mEtDiaryTitle;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.rv_diary_book)
    RecyclerView mRvDiaryBook;
    @BindView(R.id.tv_tag)
    TextView mTvTag;
    @BindView(R.id.iv_tag)
    ImageView mIvTag;

    @BindView(R.id.tv_tag_content)
    TextView mTvTagContent;
    @BindView(R.id.tv_date_time)
    TextView mTvDateTime;

    @BindView(com.ysshishizhushou.cufukc.R.id.mask)
    View mMaskView;

    /**
     * Used for inflation, resources, starting activities and the input method service;
     * clickTagContent casts it to Activity, so it must be one.
     */
    private Context context;
    private View contentView;
    /**
     * Created on the first date tap and then reused, so its dismiss listener is attached only
     * once.
     */
    private DateTimePopupWindow datePickerWindow;

    /**
     * Passed to onSave as the chosen time; only setCurrentTime and onTimeSelect set it, so it
     * stays null until one of them runs.
     */
    protected Date diaryDate;

    /**
     * Forwarded to filterBooks, which decides which books the list offers.
     */
    private boolean isLocalMode;

    /**
     * Holds one DiaryBookModelV3 per book in filterBooks order, followed by a single
     * AddDiaryBookModel. The adapter holds this same list object, so it is cleared and refilled in
     * place rather than replaced.
     */
    protected List<IModel> diaryBookList = new ArrayList<>();
    protected ModelAdapter diaryBookAdapter;

    /**
     * Index in diaryBookList to preselect, or -1 for none; loadDiaryBooks only fills it while it
     * is negative, so it must be reset before a reload.
     */
    private int selectedBookIndex = -1;

    /**
     * The diary being saved; when null, no title, tags, topics or publish time are prefilled.
     */
    protected DiaryModel diary;

    /**
     * Turned off for good by a non-empty stable topic, after which clickTagContent ignores taps.
     */
    private boolean tagClickEnabled = true;

    /**
     * Current selections as given, with or without '#' marks; showTags adds the marks for display
     * and clickSave strips them.
     */
    protected String[] topicNames;
    protected String[] tagNames;
    private String stableTopic;

    /**
     * Views are bound before loadDiaryBooks writes the title and tag text, and the list is loaded
     * before setupRecyclerView so the adapter starts with the computed selection.
     */
    public DiarySavePopupWindow(Context context, DiaryModel diary, boolean isLocalMode) {
        super(context);
        this.context = context;
        this.diary = diary;
        this.isLocalMode = isLocalMode;
        contentView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setupWindow();
        loadDiaryBooks();
        setupRecyclerView();
        // An empty book list triggers a fetch, but the list already shown is not rebuilt here; a
        // later refresh is what shows the fetched books.
        List<DiaryBookModel> books = DiaryBookManager.getInstance().getUserBooks();
        if (books.isEmpty()) {
            DiaryBookManager.getInstance().fetchBooks();
        }
    }

    /**
     * The list is refilled in place and the adapter holds the same list, so a notify is enough.
     * The picked book stays selected at its new position, else the default book is; the typed
     * title and the chosen topics and tags stay too.
     */
    public void refresh() {
        // The picked book is remembered by id because its index can move once the list is rebuilt;
        // no selection, or a selected non-book item, gives id 0.
        int selected = null != diaryBookAdapter ? diaryBookAdapter.getSelectedPosition() : -1;
        long selectedBookId = selected >= 0 && diaryBookList.get(selected) instanceof DiaryBookModelV3
                ? ((DiaryBookModelV3) diaryBookList.get(selected)).getDiaryBookModel().getDiaryBookId() : 0;
        // Saved before the reload because loadDiaryBooks rewrites the title from the diary.
        String title = mEtDiaryTitle.getText().toString();
        // Keeps the current arrays, since loadDiaryBooks may replace them with the diary's stored
        // ones through showTags.
        String[] topics = topicNames;
        String[] tags = tagNames;
        selectedBookIndex = -1;
        loadDiaryBooks();
        mEtDiaryTitle.setText(title);
        // Compares references: if the reload swapped in other arrays, the user's choices are put
        // back. For example, the user picked topic 'a' and the reload showed the diary's stored
        // topics, so showTags(['a'], tags) restores 'a'.
        if (topicNames != topics || tagNames != tags) {
            showTags(topics, tags);
        }
        if (null != diaryBookAdapter) {
            // Starts from the default the reload computed, then moves to the remembered id if it
            // still exists; an id of 0 or a vanished book leaves the default in place.
            diaryBookAdapter.setSelectedPosition(selectedBookIndex);
            selectDiaryBook(selectedBookId);
            diaryBookAdapter.notifyDataSetChanged();
        }
    }


    public interface SaveCallback {
        /**
         * Topics and tags arrive as JSON array strings; book is the plain model unwrapped from the
         * list item.
         */
        void onSave(String title, Date datetime, DiaryBookModel book, String topics, String tags);
    }

    private SaveCallback saveCallback;

    /**
     * Must be set before the save button is tapped, since clickSave calls it without a check.
     */
    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    private void setupWindow() {
        setAnimationStyle(R.style.popup_window_anim);
        //设置可获得焦点
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bottom_window_common));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //解决被软键盘挡住
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Rebuilds diaryBookList and picks selectedBookIndex; when the diary belongs to the current
     * user, it also prefills title, tags and topics from it. The selection is chosen in this
     * order: the diary's own book, else the last-saved id from SharedPrefs, else the first type-0
     * book, else the first type-1 book, else -1.
     */
    protected void loadDiaryBooks() {
        diaryBookList.clear();
        List<DiaryBookModel> diaryBooks = DiaryBookManager.getInstance().filterBooks(true, isLocalMode);

        long lastSaveDiaryBookId = 0;
        String diaryTitle = null;
        String[] tagNames = null;
        String[] topicNames = null;

        if (null != diary) {
            UserInfo user = diary.getUser();
            if (UserManager.getInstance().isCurrentUser(user)) {
                lastSaveDiaryBookId = diary.getDiaryBookId();
                diaryTitle = diary.getDiaryTitle();
                // Tags come from the JSON string when it is non-empty, otherwise from the model
                // list. A parse failure is only logged, leaving tagNames null, or with null slots
                // if it fails partway.
                if (TextUtils.isEmpty(diary.getTagListStr())) {
                    List<TagModel> tagList = diary.getTagList();
                    if (null != tagList) {
                        tagNames = new String[tagList.size()];
                        for (int i = 0; i < tagList.size(); i++) {
                            tagNames[i] = tagList.get(i).getTagName();
                        }
                    }
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(diary.getTagListStr());
                        int len = jsonArray.length();
                        tagNames = new String[len];
                        for (int i = 0; i < len; i++) {
                            tagNames[i] = jsonArray.getString(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Topics use the same two sources and the same failure handling as tags.
                if (TextUtils.isEmpty(diary.getTopicListStr())) {
                    List<TopicModel> topicList = diary.getTopicList();
                    if (null != topicList) {
                        topicNames = new String[topicList.size()];
                        for (int i = 0; i < topicList.size(); i++) {
                            topicNames[i] = topicList.get(i).getTopicName();
                        }
                    }
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(diary.getTopicListStr());
                        int len = jsonArray.length();
                        topicNames = new String[len];
                        for (int i = 0; i < len; i++) {
                            topicNames[i] = jsonArray.getString(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs only for the current user's diary and sets both arrays and the tag line
                // together.
                showTags(topicNames, tagNames);
            }
        }

        // 默认选择上次选择的日记本
        if (lastSaveDiaryBookId == 0) {
            // Also reached when the diary's own book id is 0 or the diary belongs to another user.
            lastSaveDiaryBookId = SharedPrefs.getLong2("LAST_EDIT_DIARY_BOOK_ID", 0L);
        }

        // A stored title is shown as text; otherwise only a hint is set, which clickSave falls
        // back to. Type 3 diaries get the note string in the hint and others the diary string,
        // followed by the current time as yyyy.MM.dd-HH:mm.
        if (!TextUtils.isEmpty(diaryTitle)) {
            mEtDiaryTitle.setText(diaryTitle);
        } else if (null != diary) {
            Date datetime = new Date();
            datetime.setTime(System.currentTimeMillis());
            String text = (diary.getType() == 3 ?
                    context.getResources().getString(R.string.note) : context.getResources().getString(R.string.diary)) + " "
                    + DateUtil.format(datetime, "yyyy.MM.dd-HH:mm");
            mEtDiaryTitle.setHint(text);
        }

        // 分别记录第一个普通和私密日记本的位置
        int normalSelectedIndex = -1;
        int secretSelectedIndex = -1;
        for (int i = 0; i < diaryBooks.size(); i++) {
            DiaryBookModel model = diaryBooks.get(i);
            // Only the first match counts, and a type 3 book never matches the remembered id.
            // Example: books of types [1, 0, 3] with no match give normal index 1 and secret index
            // 0, so index 1 is chosen.
            if (lastSaveDiaryBookId != 0 && selectedBookIndex < 0 && lastSaveDiaryBookId == model.getDiaryBookId()
                    && model.getDiaryBookType() != 3) {
                selectedBookIndex = i;
            }

            if (normalSelectedIndex == -1 && model.getDiaryBookType() == 0) {
                normalSelectedIndex = i;
            }

            if (secretSelectedIndex == -1 && model.getDiaryBookType() == 1) {
                secretSelectedIndex = i;
            }
            DiaryBookModelV3 diaryBookModelV3 = new DiaryBookModelV3(model);
            diaryBookList.add(diaryBookModelV3);
        }

        // Always the last item, so its index equals the number of books.
        diaryBookList.add(new AddDiaryBookModel());

        if (selectedBookIndex < 0) {
            selectedBookIndex = normalSelectedIndex >= 0 ? normalSelectedIndex : secretSelectedIndex;
        }
    }

    /**
     * Moves the adapter's selection, not selectedBookIndex, to the first book with this id; 0
     * means no id, and an unknown id leaves the selection alone. It needs diaryBookAdapter, so it
     * must run after setupRecyclerView.
     */
    public void selectDiaryBook(long lastBookId) {
        if (lastBookId == 0) {
            return;
        }

        for (int i = 0; i < diaryBookList.size(); i++) {
            IModel model = diaryBookList.get(i);
            if (model instanceof DiaryBookModelV3) {
                if (((DiaryBookModelV3) model).getDiaryBookModel().getDiaryBookId() == lastBookId) {
                    diaryBookAdapter.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    private void setupRecyclerView() {
        // 布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // The adapter is built over diaryBookList itself and starts at selectedBookIndex, which is
        // why loadDiaryBooks runs first.
        diaryBookAdapter = new ModelAdapter(diaryBookList);
        diaryBookAdapter.setSelectedPosition(selectedBookIndex);
        diaryBookAdapter.setItemListener(this);

        // 绑定布局管理器和适配器
        mRvDiaryBook.setLayoutManager(layoutManager);
        mRvDiaryBook.setAdapter(diaryBookAdapter);
        RecyclerStyles.addEndSpacingDecoration(mRvDiaryBook);

        // 如果是已保存日记，则使用日记的发表时间
        if (null != diary) {
            UserInfo user = diary.getUser();
            if (UserManager.getInstance().isCurrentUser(user)) {
                // For the user's own diary, a stored publish time is reparsed and shown in the
                // window's format, and a parse failure is only logged. Only the label is set here,
                // so diaryDate keeps its value.
                String publishTime = diary.getPublishDatetime();
                if (!TextUtils.isEmpty(publishTime)) {
                    try {
                        Date publishDate = ChineseDateUtil.parseDateTime(publishTime).getTime();
                        publishTime = DateUtil.format(publishDate.getTime(), "yyyy.MM.dd-HH:mm");
                        mTvDateTime.setText(publishTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setCurrentTime();
                }
            } else {
                setCurrentTime();
            }

            // For type 3 diaries the title field is made unfocusable, so it cannot be typed into.
            if (diary.getType() == 3) {
                mEtDiaryTitle.setFocusable(false);
            } else {
                mEtDiaryTitle.setFocusable(true);
            }
        }

        mEtDiaryTitle.setFilters(new InputFilter[]{new TextLengthFilter()});

        // 禁止列表的动画
        RecyclerStyles.disableChangeAnimations(mRvDiaryBook);
    }

    /**
     * Stores the current time in diaryDate and shows a fixed label instead of a formatted date.
     */
    private void setCurrentTime() {
        diaryDate = new Date();
        diaryDate.setTime(System.currentTimeMillis());
        mTvDateTime.setText("当前时间");
    }

    @Override
    public void onItemEventNotify(String type, View view, IModel iModel, int position) {
        if (iModel instanceof DiaryBookModelV3) {
            if (position >= 0) {
                diaryBookAdapter.setSelectedPosition(position);
                DiaryBookModel diaryBookModel = ((DiaryBookModelV3) iModel).getDiaryBookModel();

                int diaryBookType = diaryBookModel.getDiaryBookType();
                if (diaryBookType == 3) {
                    mTvSave.setText("保存到本地");
                } else {
                    mTvSave.setText("保存到云端");

                    if (diaryBookType == 1) {
                        topicNames = new String[0];
                        showTags(topicNames, tagNames);
                    }
                }
            }
        } else if (iModel instanceof AddDiaryBookModel) {
            // 跳转到日记本设置界面
            Intent diaryBookSettingIntent = new Intent(context, DiaryBookSettingActivity.class);
            context.startActivity(diaryBookSettingIntent);
        }
    }

    @OnClick(R.id.tv_tag_content)
    void clickTagContent() {
        // Opens TagSelectActivity with the current topics and tags. Hot topics are offered only
        // when no book or a type-0 book is selected. The result goes to the hosting Activity under
        // the request code, not to this window.
        if(!tagClickEnabled){
            return;
        }

        Intent intent = new Intent(context, TagSelectActivity.class);
        int selectedIndex = diaryBookAdapter.getSelectedPosition();
        boolean showHotTopic = true;
        if (selectedIndex >= 0 && selectedIndex < diaryBookList.size()) {
            IModel iModel = diaryBookList.get(selectedIndex);
            if (iModel instanceof DiaryBookModelV3) {
                if (((DiaryBookModelV3) iModel).getDiaryBookModel().getDiaryBookType() != 0) {
                    showHotTopic = false;
                }
            }
        }
        intent.putExtra("EXTRA_SHOW_HOT_TOPIC", showHotTopic);
        intent.putExtra("EXTRA_TOPIC_LIST", topicNames);
        intent.putExtra("EXTRA_TAG_LIST", tagNames);
        if (!TextUtils.isEmpty(stableTopic)) {
            intent.putExtra("EXTRA_STABLE_TOPIC", stableTopic);
        }
        ((Activity) context).startActivityForResult(intent, 1005);
    }

    @OnClick(R.id.iv_tag)
    void clickTagIcon() {
        clickTagContent();
    }

    /**
     * Stores both arrays and shows topics as #name# and tags as #name, each followed by four
     * spaces; either array may be null. Example: topics ['trip'] and tags ['cat'] give '#trip#
     * #cat    '.
     */
    public void showTags(String[] topicNames, String[] tagNames) {
        this.topicNames = topicNames;
        this.tagNames = tagNames;

        StringBuilder stringBuilder = new StringBuilder();
        if (null != topicNames) {
            for (String topicName : topicNames) {
                stringBuilder.append(formatTopicText(topicName));
                stringBuilder.append("    ");
            }
        }

        if (null != tagNames) {
            for (String tagName : tagNames) {
                stringBuilder.append(formatTagText(tagName));
                stringBuilder.append("    ");
            }
        }

        String textContent = stringBuilder.toString();
        // 去除最后的","
        if (textContent.contains(",")) {
            textContent = textContent.substring(0, textContent.lastIndexOf(","));
        }
        mTvTagContent.setText(textContent);
    }

    /**
     * An empty or null topic only clears the field. A non-empty one disables tag clicks and
     * replaces the shown selection with that topic alone, with no tags.
     */
    public void setStableTopic(String stableTopic) {
        this.stableTopic = stableTopic;
        if(TextUtils.isEmpty(stableTopic)){
            return;
        }

        tagClickEnabled = false;
        showTags(new String[]{stableTopic},null);
    }

    /**
     * Example: 'cat' becomes '#cat', and '#cat' is kept as it is.
     */
    private String formatTagText(String tag) {
        return tag.startsWith("#") ? tag : String.format("#%s", tag);
    }

    /**
     * Adds a missing leading and trailing '#': 'trip' and '#trip' both become '#trip#'.
     */
    private String formatTopicText(String topic) {
        topic = topic.startsWith("#") ? topic : String.format("#%s", topic);
        return topic.endsWith("#") ? topic : String.format("%s#", topic);
    }

    /**
     * Drops at most one '#' from each end: '#trip#' gives 'trip' and '#cat' gives 'cat'. A lone
     * '#' gives an empty string, because the second check runs on the shortened text.
     */
    protected String stripHashes(String text) {
        if (text.startsWith("#")) {
            text = text.substring(1);
        }

        if (text.endsWith("#")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    @OnClick(R.id.tv_date_time)
    void clickDatetime() {
        showDatePicker();
    }

    @OnClick(R.id.tv_save)
    void clickSave() {
        // 标题
        String diaryTitle = mEtDiaryTitle.getText().toString();
        // A blank title falls back to the hint, which loadDiaryBooks fills with a generated title
        // when a diary is given. Each failed check below shows a toast and returns, leaving the
        // window open.
        if (TextUtils.isEmpty(diaryTitle.trim())) {
            diaryTitle = mEtDiaryTitle.getHint().toString();
        }

        // 标题为空的情况
        if (TextUtils.isEmpty(diaryTitle.trim())) {
            ToastUtil.showToast(R.string.titile_is_empty);
            return;
        }

        // 日记本不存在的情况
        int selectedIndex = diaryBookAdapter.getSelectedPosition();
        if (selectedIndex < 0) {
            ToastUtil.showToast(R.string.choose_diary_book);
            return;
        }

        DiaryBookModelV3 diaryBookModel = (DiaryBookModelV3) diaryBookList.get(selectedIndex);
        if (null == diaryBookModel) {
            ToastUtil.showToast(R.string.choose_diary_book);
            return;
        }

        JSONArray topicsJsonArray = new JSONArray();
        if (topicNames != null) {
            // At most two topics and three tags are sent, taken from the front, with '#' marks
            // stripped. Example: tags ['#a','#b','#c','#d'] give the string ["a","b","c"].
            int len = Math.min(2, topicNames.length);
            for (int i = 0; i < len; i++) {
                topicsJsonArray.put(stripHashes(topicNames[i]));
            }
        }

        JSONArray tagsJsonArray = new JSONArray();
        if (tagNames != null) {
            int len = Math.min(3, tagNames.length);
            for (int i = 0; i < len; i++) {
                tagsJsonArray.put(stripHashes(tagNames[i]));
            }
        }

        saveCallback.onSave(diaryTitle, diaryDate, diaryBookModel.getDiaryBookModel(), topicsJsonArray.toString(),
                tagsJsonArray.toString());
        // The overridden dismiss also hides the keyboard.
        dismiss();
    }

    private void showDatePicker() {
        // The mask fades in behind the picker and fades out from the dismiss listener. Showing is
        // skipped while the picker is already up, so the mask is not started twice.
        if (datePickerWindow == null) {
            datePickerWindow = new DateTimePopupWindow(context, this);
            datePickerWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideMask();
                }
            });
        }
        if (!datePickerWindow.isShowing()) {
            datePickerWindow.show();
            showMask();
            hideKeyboard();
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // A picked time replaces both the stored date and the fixed current-time label.
        diaryDate = date;
        mTvDateTime.setText(DateUtil.format(diaryDate, "yyyy.MM.dd-HH:mm"));
    }

    private void showMask() {
        // Fades the mask in over 250 ms; the alpha is set to 0 as the mask becomes visible, and
        // the animator's frames raise it from there.
        ValueAnimator showValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        showValueAnimator.setDuration(250);
        showValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alphaValue = (Float) animation.getAnimatedValue();
                mMaskView.setAlpha(alphaValue);
            }
        });
        showValueAnimator.start();
        mMaskView.setAlpha(0.0f);
        mMaskView.setVisibility(View.VISIBLE);
    }

    private void hideMask() {
        ValueAnimator showValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        showValueAnimator.setDuration(250);
        showValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alphaValue = (Float) animation.getAnimatedValue();
                mMaskView.setAlpha(alphaValue);
            }
        });
        showValueAnimator.start();

        // Hides the mask once the 250 ms fade has run, so the delay must match the animator's
        // duration. new Handler() uses the calling thread's looper, so this must run on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMaskView.setVisibility(View.GONE);
            }
        }, 250);
    }

    @Override
    public void showAt(View parentView) {
        super.showAt(parentView);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the title field is still attached and has a window
        // token.
        hideKeyboard();
        super.dismiss();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null == inputMethodManager) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(mEtDiaryTitle.getWindowToken(), 0);
    }

    protected int getLayoutId() {
        return R.layout.popup_window_diary_save;
    }

    /**
     * Trailing list entry that opens book settings when tapped rather than being selected; the
     * adapter tells it apart from books by getModelType.
     */
    public class AddDiaryBookModel implements IModel {
        @Override
        public int getModelType() {
            return 72;
        }
    }

    /**
     * View holder for the trailing add item; it adds nothing to BaseViewHolder's setup.
     */
    public static class AddDiaryBookViewHolder extends BaseViewHolder<AddDiaryBookModel> {
        private static int resId = R.layout.item_add_diary_book_save_window;

        public AddDiaryBookViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setupView(AddDiaryBookModel model, int position) {
            super.setupView(model, position);
        }
    }
}

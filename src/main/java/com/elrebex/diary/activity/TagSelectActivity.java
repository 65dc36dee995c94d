/*
 * Lets the user pick up to two hot topics and up to three personal tags, then returns both as
 * string arrays in the result intent. Recent tags come from the user's saved list and grow as text
 * typed into the input field is split into tags; each addition or deletion is written back through
 * UserManager. Hot topics are fetched from the API only when the caller allows it, and topics the
 * caller preset are then shown selected. Tags are kept as "#name" and topics as "#name#", so
 * values pass through toHashTag or toTopicFormat before they are compared.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.ui.base.FlowLayout;
import com.elrebex.diary.user.UserRecentTag;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.TextLengthFilter;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.TopicModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagSelectActivity extends BaseActivity implements FlowLayout.OnTagItemEventListener {
    @BindView(R.id.iv_add_tag)
    ImageView mIvAddTag;
    @BindView(R.id.recent_flow_layout)
    FlowLayout mRecentFlowLayout;
    @BindView(R.id.hot_flow_layout)
    FlowLayout mHotFlowLayout;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_right)
    TextView mTvConfirm;
    @BindView(R.id.et_add_tag)
    EditText mEtAddTag;
    @BindView(R.id.tv_hot_topic)
    TextView mTvHotTopic;
    @BindView(R.id.iv_drop_down)
    ImageView mIvDropDown;
    @BindView(com.ysshishizhushou.cufukc.R.id.title_bar)
    View mTitleBar;
    /**
     * Starts empty and is replaced by the saved list in initData; addRecentTag and onTagItemDelete
     * change it and save it back.
     */
    private List<String> recentTags = new ArrayList<>();
    private static final int MAX_TAG_COUNT = 3;
    private static final int MAX_TOPIC_COUNT = 2;
    /**
     * Number of hot-topic lines shown while collapsed; clickDropDown switches between this value
     * and -1.
     */
    private int maxHotLines = 6;

    // 稳定订阅话题
    private String stableTopic;

    @Override
    public void initView() {
        setContentView(R.layout.activity_tag_selected_new);
        ButterKnife.bind(this);

        // Typed input is limited through TextLengthFilter with a length of 20.
        mEtAddTag.setFilters(new InputFilter[] {new TextLengthFilter(20)});

        // 设置透明背景
        mTitleBar.setBackgroundColor(Color.TRANSPARENT);

        // The hot layout gets a span count of 3 and a line cap of maxHotLines, which clickDropDown
        // can lift.
        mHotFlowLayout.setSpanCount(3);
        mHotFlowLayout.setMaxLineCount(maxHotLines);
        mHotFlowLayout.setItemBackground(R.drawable.bg_edit_diary_tag);
        mRecentFlowLayout.setItemBackground(R.drawable.bg_edit_diary_tag);
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The stable topic is normalised to "#name#" so it matches hot-topic labels in
        // onTagItemClick; for example "travel" becomes "#travel#".
        stableTopic = intent.getStringExtra("EXTRA_STABLE_TOPIC");
        if (!TextUtils.isEmpty(stableTopic)) {
            stableTopic = toTopicFormat(stableTopic);
        }

        // 添加历史标签选项
        UserRecentTag userRecentTag = UserManager.getInstance().getRecentTag();
        // When nothing is saved, the empty list is kept and the loop below adds nothing.
        if(userRecentTag != null && userRecentTag.getRecentTagList() != null) {
            recentTags = userRecentTag.getRecentTagList();
        }
        for(String tagName : recentTags) {
            tagName = toHashTag(tagName);
            // Restored tags pass false as the first option, whereas addRecentTag passes whether
            // fewer than MAX_TAG_COUNT tags are selected.
            mRecentFlowLayout.addTagWithOptions(tagName, false, true);
        }

        // The extra defaults to true; when it is false, the hot section is hidden and no topic
        // request is made.
        boolean visibleHotTopic = intent.getBooleanExtra("EXTRA_SHOW_HOT_TOPIC", true);
        if(!visibleHotTopic) {
            mHotFlowLayout.setVisibility(View.GONE);
            mTvHotTopic.setVisibility(View.GONE);
            mIvDropDown.setVisibility(View.GONE);
            return;
        }

        // 添加热门标签选项
        addSubscription(DiaryApiClient.getInstance().fetchTopicList()
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response object is cast unchecked to a list of topics.
                        handleHotTopics((BaseResponse<List<TopicModel>>) o);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    public void handleHotTopics(BaseResponse<List<TopicModel>> response) {
        // A null response, missing data or an empty list hides only the hot flow layout. Otherwise
        // each non-empty name is added as "#name#", and then presets are highlighted; that step
        // must come after the adding because it searches the added labels.
        if (response != null && response.getData() != null && response.getData().size() != 0) {
            for(TopicModel topic : response.getData()) {
                String topicName = topic.getTopicName();
                if(!TextUtils.isEmpty(topicName)) {
                    String topicNameWithFlag = toTopicFormat(topicName);
                    mHotFlowLayout.addTag(topicNameWithFlag);
                }
            }
            highlightPresetTopics();
        } else {
            mHotFlowLayout.setVisibility(View.GONE);
        }
    }

    // 亮灯预制的话题
    private void highlightPresetTopics() {
        Intent intent = getIntent();
        // Presets are read from the same EXTRA_TOPIC_LIST key that clickConfirm writes, so a
        // caller can pass back an earlier result.
        String[] topicList = intent.getStringArrayExtra("EXTRA_TOPIC_LIST");
        String[] hotTopicArray = null;
        // With no hot labels or no presets, the method returns without selecting anything.
        if(mHotFlowLayout.getTagStringList().size() > 0) {
            hotTopicArray = new String[mHotFlowLayout.getTagStringList().size()];
            mHotFlowLayout.getTagStringList().toArray(hotTopicArray);
        }
        if(topicList == null || hotTopicArray == null) {
            return;
        }
        for(String preTopic : topicList) {
            String presetTopicWithFlag = toTopicFormat(preTopic);
            for(String hotTopic : hotTopicArray) {
                // Example: preset "travel" becomes "#travel#" and selects a hot label equal to
                // "#travel#"; presets that are not among the hot topics are ignored.
                if(TextUtils.equals(presetTopicWithFlag, hotTopic)) {
                    FlowLayout.TagView tagView = mHotFlowLayout.findTag(presetTopicWithFlag);
                    if(tagView != null) {
                        tagView.setSelected(true);
                    }
                }
            }
        }
    }

    @OnClick
    void clickConfirm() {
        // 在确定之前，先将未标签化的字符串标签化
        if(!TextUtils.isEmpty(mEtAddTag.getText().toString())) {
            // Pending text in the field is turned into tags first, so it counts toward the limit
            // and appears in the result.
            addTagFromInput();
        }

        String[] topics = getSelectedTopics();
        String[] tags = getSelectedTags();

        // Topics are checked before tags, so only one toast shows; over either limit, the activity
        // stays open.
        if(topics.length > MAX_TOPIC_COUNT) {
            showToast(String.format("最多只能选择%s个话题", MAX_TOPIC_COUNT));
            return;
        } else if(tags.length > MAX_TAG_COUNT) {
            showToast(String.format("最多只能选择%s个标签", MAX_TAG_COUNT));
            return;
        }

        Intent data = new Intent();
        data.putExtra("EXTRA_TAG_LIST", tags);
        data.putExtra("EXTRA_TOPIC_LIST", topics);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @OnClick
    void clickBack() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick
    void clickAddTag() {
        addTagFromInput();
    }

    @OnClick
    void clickDropDown() {
        // A negative line count is treated as the expanded state, and tapping again restores
        // maxHotLines.
        if(mHotFlowLayout.getMaxLineCount() < 0) {
            mHotFlowLayout.setMaxLineCount(maxHotLines);
        } else {
            mHotFlowLayout.setMaxLineCount(-1);
        }
    }

    private String[] getSelectedTopics() {
        List<String> topicList = mHotFlowLayout.getSelectedTagStringList();
        String[] topics = new String[topicList.size()];
        topicList.toArray(topics);
        return topics;
    }

    private String[] getSelectedTags() {
        List<String> tagList = mRecentFlowLayout.getSelectedTagStringList();
        String[] tags = new String[tagList.size()];
        tagList.toArray(tags);
        return tags;
    }

    /**
     * Normalises the name to "#name". A new name is appended to recentTags, shown and saved. An
     * existing name is only selected again, and only while fewer than MAX_TAG_COUNT tags are
     * selected.
     */
    private void addRecentTag(String tagName) {
        if(TextUtils.isEmpty(tagName)) {
            return;
        }

        tagName = toHashTag(tagName);

        if(!recentTags.contains(tagName)) {
            recentTags.add(tagName);
            // With three tags already selected, a new tag is added with this option set to false.
            boolean canSelect = getSelectedTags().length < MAX_TAG_COUNT;
            mRecentFlowLayout.addTagWithOptions(tagName, canSelect, true);

            UserRecentTag userRecentTag = UserManager.getInstance().getRecentTag();
            if(userRecentTag == null) {
                // A fresh UserRecentTag is created when none is stored yet.
                userRecentTag = new UserRecentTag();
            }
            userRecentTag.setRecentTagList(recentTags);
            UserManager.getInstance().saveRecentTag(userRecentTag);
        } else {
            FlowLayout.TagView tagView = mRecentFlowLayout.findTag(tagName);
            boolean canSelect = getSelectedTags().length < MAX_TAG_COUNT;
            if(tagView != null) {
                if(canSelect) {
                    tagView.setSelected(true);
                }
            }
        }
    }

    @Override
    public void initListeners() {
        mHotFlowLayout.setOnTagItemEventListener(this);
        mRecentFlowLayout.setOnTagItemEventListener(this);
        mEtAddTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action is consumed; other actions return false and get default
                // handling.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    addTagFromInput();
                    return true;
                }
                return false;
            }
        });
        mEtAddTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button is visible only while the field holds text.
                if(TextUtils.isEmpty(s.toString())) {
                    mIvAddTag.setVisibility(View.INVISIBLE);
                } else {
                    mIvAddTag.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 添加编辑框里的标签
    private void addTagFromInput() {
        String text = mEtAddTag.getText().toString();
        if(TextUtils.isEmpty(text)) {
            return;
        }

        // 过滤特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@①#￥%……&*（）——+|{}【】‘；：”“’。，、？-]";
        // Every character in this class is removed before splitting; for example "cat dog!"
        // becomes "cat dog" and yields the tags "#cat" and "#dog".
        String tmp = Pattern.compile(regEx).matcher(text).replaceAll("");
        // 按空格分隔
        String[] tmpArray = tmp.split(" ");
        // Repeated spaces produce empty pieces, which the empty check skips.
        for(String name : tmpArray) {
            name = name.trim();
            if(!TextUtils.isEmpty(name)) {
                addRecentTag(name);
            }
        }

        // 清除editText
        mEtAddTag.setText("");

        //隐藏键盘
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Without an input method service the field is still cleared, but the keyboard stays open.
        if(manager == null){
            return;
        }
        manager.hideSoftInputFromWindow(mEtAddTag.getWindowToken(), 0);
    }

    @Override
    public void onTagItemClick(FlowLayout flowLayout, FlowLayout.TagView tagView) {
        List<String> tagList = null;

        if(flowLayout == mHotFlowLayout) {
            // 稳定订阅的话题不能反选
            if (TextUtils.equals(stableTopic, tagView.getText())) {
                // Tapping the stable topic forces it back to selected, so it cannot be deselected.
                tagView.setSelected(true);
                return;
            }

            tagList = mHotFlowLayout.getSelectedTagStringList();
            // Example: with two topics selected, tapping a third makes the list size 3, which
            // exceeds MAX_TOPIC_COUNT, so the tapped view's selection is flipped back and a toast
            // is shown.
            if(tagList.size() > MAX_TOPIC_COUNT) {
                tagView.setSelected(!tagView.isSelected());
                showToast(String.format("最多只能选择%s个话题", MAX_TOPIC_COUNT));
            }
        } else {
            tagList = mRecentFlowLayout.getSelectedTagStringList();
            // Recent tags follow the same rule with a limit of three.
            if(tagList.size() > MAX_TAG_COUNT) {
                tagView.setSelected(!tagView.isSelected());
                showToast(String.format("最多只能选择%s个标签", MAX_TAG_COUNT));
            }
        }
    }

    @Override
    public void onTagItemDelete(FlowLayout flowLayout, FlowLayout.TagView tagView) {
        // Removal matches on the tag's displayed text, and the saved list is rewritten only when
        // it held that text.
        if(recentTags != null) {
            if(recentTags.contains(tagView.getText())) {
                recentTags.remove(tagView.getText());
                UserRecentTag userRecentTag = UserManager.getInstance().getRecentTag();
                if(userRecentTag == null) {
                    userRecentTag = new UserRecentTag();
                }
                userRecentTag.setRecentTagList(recentTags);
                UserManager.getInstance().saveRecentTag(userRecentTag);
            }
        }
    }

    /**
     * Adds a leading "#" when it is missing, then replaces "##" with "#"; for example "cat" and
     * "#cat" both give "#cat".
     */
    private String toHashTag(String source) {
        if(!source.startsWith("#")) {
            source = String.format("#%s", source);
        }
        if(source.contains("##")) {
            source = source.replace("##","#");
        }
        return source;
    }

    /**
     * Works like toHashTag but also adds a trailing "#"; for example "cat" and "#cat" both give
     * "#cat#".
     */
    private String toTopicFormat(String source) {
        if(!source.startsWith("#")) {
            source = String.format("#%s", source);
        }
        if(!source.endsWith("#")) {
            source = String.format("%s#", source);
        }
        if(source.contains("##")) {
            source = source.replace("##","#");
        }
        return source;
    }
}

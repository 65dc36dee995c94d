/*
 * Edits the text and style of a diary text element, with the EditText acting as a live preview.
 * TextEditView's controls report changes through TextAttrChangeListener, and each callback updates
 * both a field and the preview. loadArguments rebuilds that state from the extra bundle in
 * initViews and again in onDataUpdate. It resets to defaults unless the bundle marks a return from
 * the typeface list, so a trip there keeps the unsaved draft. saveText copies the fields into a
 * TextElement, either adding a new one or recording an EditCommand with the before and after
 * models. The keyboard's visibility drives which TextEditView tab is selected.
 */
package com.elrebex.diary.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.eidtor.command.EditCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.edit.TextEditView;
import com.elrebex.diary.util.DeviceBrandUtils;
import com.elrebex.m_common.util.KeyboardUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.serializeModel.TextModel;
import com.elrebex.m_model.serializeModel.Transform;

public class TextEditFragment extends BaseDiaryFragment implements View.OnClickListener, TextEditView.TextAttrChangeListener {
    // 当前所用字体id
    private long typefaceId = -1;
    // 当前所用字体
    private TypefaceMaterialModel typefaceModel;
    // 当前字体大小
    private float textSize;
    // 当前字体颜色
    private int textColor;
    // 当前文本对齐方式
    private int textAlignment = 0;
    // 当前文字阴影类型
    private int shadowType = 0;
    // 当前行间距
    private float spacing;
    // 当前透明度
    private float alpha;

    private EditText editText;
    private ImageView closeButton;
    private View confirmButton;
    private TextEditView textEditView;
    /**
     * True until the keyboard first appears, so onKeyboardStateChanged hands the keyboard height
     * to TextEditView only once; later heights arrive through onHeightChanged.
     */
    private boolean keyboardHeightPending = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_editor_text;
    }

    @Override
    public void initViews() {
        editText = (EditText) findView(R.id.et_text_content);
        closeButton = (ImageView) findView(com.ysshishizhushou.cufukc.R.id.iv_close);
        confirmButton = (View) findView(com.ysshishizhushou.cufukc.R.id.tv_right);
        textEditView = (TextEditView) findView(R.id.text_edit_view);
        textEditView.hideMenu();
        // Picking a menu tab hides the keyboard so the panel can take its place, and picking the
        // keyboard tab opens it again.
        textEditView.setOnKeyboardListener(new TextEditView.KeyboardTabListener() {
            @Override
            public void onMenuTabSelected() {
                hideKeyboard(editText);
            }

            @Override
            public void onKeyboardTabSelected() {
                toggleKeyboard(true);
            }
        });

        loadArguments();
        // 重置属性修改标志
        textEditView.setTextAttrChanged(false);
    }

    /**
     * Applies the bundle in a fixed order: optional reset, then a stored model, then a selected
     * typeface that overrides the model's, then the tab. Finally it reads the values back from the
     * preview.
     */
    private void loadArguments() {
        Bundle args = getExtraBundle();
        int selectedTab = 0;
        if (args != null) {
            // 检测是否从字体页跳转过来
            boolean isFromTypeface = args.getBoolean("EXTRA_FROM_TYPEFACE_FRAGMENT", false);
            // 不是，重置属性
            if (!isFromTypeface) {
                // Skipped when coming back from the typeface list, so the fields and preview keep
                // the user's text and style across that round trip.
                resetDefaults();
            }

            // 判断是否显示返回按钮
            boolean navigationShow = args.getBoolean("navigation_show", true);
            textEditView.setNavigationShow(navigationShow);

            // 编辑已有的文字元素
            TextModel textModel = (TextModel) args.getSerializable("EXTRA_MODEL_TEXT_ELEMENT");
            // Font size is stored in pixels, hence COMPLEX_UNIT_PX, and the cursor is placed at
            // the end of the restored text.
            if (textModel != null) {
                Transform transform = textModel.getTransform();
                editText.setText(textModel.getText());
                editText.setAlpha(transform.getAlpha());
                editText.setTextColor(Color.parseColor(textModel.getTextColor()));
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textModel.getFontSize());
                applyTypeface(textModel.getResId());
                shadowType = textModel.getShadowType();
                textEditView.setShadowType(shadowType);
                // applyShadow derives its offsets from editText.getTextSize(), so it must run
                // after the size is set above.
                applyShadow(shadowType);
                textAlignment = textModel.getTextAlignment();
                onAlignChanged(textAlignment);
                editText.setSelection(textModel.getText().length());
                spacing = textModel.getTextSpacing();
                editText.setLineSpacing(0, spacing);
            }

            // 带有选中的字体
            if (args.containsKey("KEY_TYPEFACE_SELECTED")) {
                typefaceModel = (TypefaceMaterialModel) args.getSerializable("KEY_TYPEFACE_SELECTED");
                // A null entry stored under the key falls back to the system default, id 0.
                if (typefaceModel != null) {
                    applyTypeface(typefaceModel.getTypefaceId());
                } else {
                    applyTypeface(0);
                }
            }

            // 从素材详情跳转过来
            if (args.getBoolean("EXTRA_FROM_MATERIAL_DETAIL", false)) {
                textEditView.refreshTypefaces();
            }

            // With no key the tab is 0, and with no bundle at all selectedTab also stays 0.
            selectedTab = args.getInt("TEXT_EDIT_FRAGMENT_TAB", 0);
        } else {
            resetDefaults();
        }
        textEditView.setSelectedTab(selectedTab);

        // 保存初始值
        alpha = editText.getAlpha();
        textSize = editText.getTextSize();
        textColor = editText.getCurrentTextColor();

        textEditView.loadFromEditText(editText, spacing);
        // 根据初始字体颜色更新编辑器样式
        updateEditorStyle();
    }

    @Override
    public void initListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        editText.setOnClickListener(this);
        // Hiding the keyboard deselects only tab 0, so an open panel tab stays selected. Showing
        // the keyboard selects tab 0.
        KeyboardUtil.setKeyboardListener(getActivity(), new KeyboardUtil.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardStateChanged(boolean show, int height) {
                // 键盘收起时，若选中的是第0个标签页则取消选中
                if (!show && textEditView.getTabSelected() == 0) {
                    textEditView.setSelectedTab(-1);
                } else if (show) {
                    if (keyboardHeightPending) {
                        keyboardHeightPending = false;
                        textEditView.setKeyboardHeight(height);
                    }
                    textEditView.setSelectedTab(0);
                }
            }

            @Override
            public void onHeightChanged(int height) {
                textEditView.setKeyboardHeight(height);
            }

            @Override
            public void onKeyboardShown(boolean show) {
                // Navigation visibility follows the keyboard, overriding the navigation_show value
                // applied in loadArguments.
                textEditView.setNavigationShow(show);
            }
        });

        textEditView.setOnTextAttrChangeListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDataUpdate() {
        // Reruns the same load as initViews when the fragment is reused with new arguments.
        loadArguments();
        // 重置属性修改标志
        textEditView.setTextAttrChanged(false);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // Goes through onBackPressed so the same discard check applies as for the back key.
            onBackPressed();
            hideKeyboard(editText);
        } else if (view == confirmButton) {
            // The clear prompt is offered only when there is text; confirming it empties the
            // field.
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                confirmClear();
            }
        }
    }

    @Override
    public void onPause() {
        hideKeyboard(editText);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            hideKeyboard(editText);
            // While hidden, the EditText cannot take focus or input. Showing the fragment restores
            // focusability and requests focus.
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * Offsets scale with the text size in sp divided by 13. For example, at 26sp, type 1 gives dx
     * = 26/13*2/3 ≈ 1.33 and dy = 2, both treated as dp and converted to px. Type 2 uses only the
     * vertical offset. Any other nonzero type keeps radius 1 with zero offsets, and type 0 clears
     * the shadow.
     */
    private void applyShadow(int type) {
        shadowType = type;
        float px = editText.getTextSize();
        float dx = 0, dy = 0;
        if (type != 0) {
            if (type == 1) {
                dx = ScreenUtil.pxToSp(px) / 13f * 2f / 3f;
                dy = ScreenUtil.pxToSp(px) / 13f;
            } else if (type == 2) {
                dy = ScreenUtil.pxToSp(px) / 13f;
            }
            editText.setShadowLayer(1, ScreenUtil.dpToPx(dx), ScreenUtil.dpToPx(dy), Color.parseColor("#888888"));
        } else {
            editText.setShadowLayer(0, ScreenUtil.dpToPx(0f), ScreenUtil.dpToPx(0f), 0);
        }
    }

    /**
     * Id 0 means the system default. Other ids need TypefaceDownloader to return a loaded
     * typeface; when it returns null, the stored id and the preview stay unchanged and
     * TextEditView is told through onEditFinished.
     */
    private void applyTypeface(long typefaceId) {
        if (typefaceId == 0) {
            this.typefaceId = typefaceId;
            editText.setTypeface(Typeface.DEFAULT);
            textEditView.setTypefaceId(this.typefaceId);
        } else {
            Typeface typeface = TypefaceDownloader.getInstance().getTypeface(typefaceId);
            if (typeface != null) {
                this.typefaceId = typefaceId;
                editText.setTypeface(typeface);
                textEditView.setTypefaceId(this.typefaceId);
            } else {
                textEditView.onEditFinished();
            }
        }
    }

    /**
     * Empty text only shows a toast and saves nothing.
     */
    private void saveText() {
        if (TextUtils.isEmpty(editText.getText())) {
            Toast.makeText(context, "请输入文字~", Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard(editText);
        // 获取当前选择的元素
        EditorElement element = getSelectedElement();
        if (element instanceof TextElement) {
            // Built before fillTextModel, so this model holds the element's old state; textModel1
            // below holds the new one, and EditCommand keeps both.
            TextModel textModel = (TextModel) element.buildModel(null, null);
            TextElement textElement = (TextElement) element;
            fillTextModel(textElement);
            notifyElementChanged(element);
            // 只有当文本和样式发生变化才生成指令
            if (!TextUtils.equals(textModel.getText(), editText.getText().toString()) || textEditView.isTextAttrChanged()) {
                TextModel textModel1 = (TextModel) element.buildModel(null, null);
                EditCommand command = new EditCommand(element, textModel, textModel1);
                getMaterialManager().addCommand(command);
            }
        } else {
            // 新加的
            element = new TextElement(context);
            TextElement textElement = (TextElement) element;
            fillTextModel(textElement);
            addElement(element);
            restoreElement(element);
        }
        // Both branches end here, so the saved element ends up selected.
        refreshDiaryHost();
        // 选中元素
        restoreElement(element);
    }

    /**
     * Copies the fields rather than the EditText's properties, so every attribute callback has to
     * keep its field in step with the preview. textSize is in pixels.
     */
    private void fillTextModel(TextElement textElement) {
        textElement.setText(editText.getText().toString());
        textElement.setAlpha(alpha);
        textElement.setTextColor(textColor);
        textElement.setAlignment(textAlignment);
        textElement.setLineSpacing(spacing);
        textElement.setShadowType(shadowType);
        textElement.setTypefaceId(typefaceId);
        // 像素为单位
        textElement.setTextSizePx(textSize);
        textElement.setTypefaceModel(typefaceModel);
    }


    @Override
    public void onTextColorChanged(int color) {
        // 文字颜色
        textColor = color;
        editText.setTextColor(color);
        // 根据文字颜色，更新编辑器样式
        updateEditorStyle();
    }

    private void updateEditorStyle() {
        // White text gets a grey background and a light hint. Any other color drops the background
        // and uses a translucent grey hint, and the selected state flips so drawable states can
        // follow.
        if (editText.getCurrentTextColor() == Color.WHITE) {
            editText.setBackgroundColor(Color.parseColor("#c2c2c2"));
            editText.setHintTextColor(Color.parseColor("#edecec"));
            editText.setSelected(false);
        } else {
            editText.setBackgroundDrawable(null);
            editText.setHintTextColor(Color.parseColor("#80555555"));
            editText.setSelected(true);
        }
    }

    private void showSystemFontTip() {
        BaseTipDialog dialog = new BaseTipDialog(getContext());
        dialog.setTexts("如系统字体更换了了非默认字体，其他小伙伴没法还原字体效果，" +
                "公开手帐建议不要使用。", null, "确定");
        dialog.show();
    }

    private void showHuaweiFontTip() {
        BaseTipDialog dialog = new BaseTipDialog(getContext());
        dialog.setTexts("华为手机在换了非系统字体后，所有APP都不能更换字体成功。" +
                "所以如果你遇到类似情况，请在系统里面修改回默认字体即可", "取消", "查看详情");
        dialog.setHorizontalMargin(ScreenUtil.dpToPx(20f));
        dialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getContext(), NewDiaryDetailActivity.class);
                // Opens a fixed diary in the detail screen with EXTRA_DIARY_ALLOW_USE set to
                // false.
                intent.putExtra("EXTRA_DIARY_ID", 2910996715536448L);
                intent.putExtra("EXTRA_DIARY_ALLOW_USE", false);
                getContext().startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Each tip is gated by its own preference flag. The flag defaults to true and is set to false
     * right after the tip is shown, so a tip shows once until preferences are cleared. Id -1 shows
     * nothing. Any other nonzero id shows a tip only when DeviceBrandUtils.isHuaweiOrHonor()
     * passes.
     */
    private void showFontTipOnce(long typefaceId) {
        // 使用系统字体
        if (typefaceId == 0) {
            boolean firstShow = SharedPrefs.getBoolean2("PREF_FIRST_USE_SYSTEM_FONT_TIP", true);
            if (firstShow) {
                showSystemFontTip();
                SharedPrefs.putBoolean("PREF_FIRST_USE_SYSTEM_FONT_TIP", false);
            }
        } else if (typefaceId != -1) {
            // 华为设备上使用非系统字体时，弹出提示信息
            if (!DeviceBrandUtils.isHuaweiOrHonor()) {
                return;
            }
            boolean firstShow = SharedPrefs.getBoolean2("PREF_HUAWEI_FONT_TIP", true);
            if (firstShow) {
                showHuaweiFontTip();
                SharedPrefs.putBoolean("PREF_HUAWEI_FONT_TIP", false);
            }
        }
    }

    /**
     * TextEditView回调：选中了字体
     */
    @Override
    public void onTypefaceSelected(TypefaceMaterialModel typefaceModel) {
        this.typefaceModel = typefaceModel;
        if (this.typefaceModel != null) {
            long selectedTypefaceId = this.typefaceModel.getTypefaceId();
            applyTypeface(selectedTypefaceId);
            // The tip follows applyTypeface, so it appears even when the typeface could not be
            // loaded.
            showFontTipOnce(selectedTypefaceId);
        } else {
            applyTypeface(0);
        }
    }

    @Override
    public void onTextSizeChanged(int sizeSp) {
        // Stored in pixels because fillTextModel calls setTextSizePx and the preview uses
        // COMPLEX_UNIT_PX. For example, 20sp becomes 20 times the scaled density.
        textSize = ScreenUtil.spToPx(sizeSp);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onLineSpacingChanged(float sizeSp) {
        spacing = sizeSp;
        // The spacing is a multiplier with no extra pixels, so 1 means normal line height.
        editText.setLineSpacing(0, spacing);
    }

    @Override
    public void onShadowChanged(int type) {
        shadowType = type;
        applyShadow(type);
    }

    @Override
    public void onAlphaChanged(float alpha) {
        this.alpha = alpha;
        editText.setAlpha(alpha);
    }

    @Override
    public void onAlignChanged(int align) {
        textAlignment = align;
        // 0 is left, 1 is centre and 2 is right, all top-aligned. Any other value is stored but
        // leaves the gravity unchanged.
        if (align == 0)
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
        else if (align == 1)
            editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        else if (align == 2)
            editText.setGravity(Gravity.TOP | Gravity.RIGHT);
    }

    @Override
    public void onClearClicked() {
        // TextEditView's onClearClicked callback commits the edit through saveText.
        saveText();
    }

    private void confirmClear() {
        BaseTipDialog dialog = new BaseTipDialog(getContext());
        dialog.setTexts("确定清除吗？", "取消", "确定");
        dialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                editText.setText("");
            }
        });
        dialog.show();
    }

    @Override
    public void onMoreTypefaceClicked() {
        Bundle bundle = new Bundle();
        // Sends the current id as a long. TypefaceListFragment.restoreSelection reads it under the
        // same key, which flows back as a whole model when a typeface is chosen.
        bundle.putLong("KEY_TYPEFACE_SELECTED", typefaceId);
        bundle.putInt("EXTRA_MATERIAL_SELECTED_TAB", 1);
        notifyDiaryHost(6, bundle);
    }

    @Override
    public void onBackPressed() {
        // A back press with a tab open only closes that tab. Leaving the editor happens only once
        // no tab is selected (-1).
        int selectedTab = textEditView.getTabSelected();
        // 没有选中的标签页时才退出编辑，否则先取消选中
        if (selectedTab == -1) {
            //选中文字不发生改变，直接退出
            EditorElement editorElement = getSelectedElement();
            if (editorElement != null && editorElement instanceof TextElement) {
                TextElement textElement = (TextElement) editorElement;
                // Unchanged text and no attribute change exit at once; anything else asks before
                // discarding.
                if (TextUtils.equals(textElement.getText(), editText.getText().toString()) && !textEditView.isTextAttrChanged()) {
                    exitEditor();
                } else {
                    confirmDiscard();
                }
            } else {
                //已输入文字时提醒，否则直接退出
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    confirmDiscard();
                } else {
                    exitEditor();
                }
            }
        } else {
            textEditView.setSelectedTab(-1);
        }
    }

    private void confirmDiscard() {
        BaseTipDialog dialog = new BaseTipDialog(getContext());
        dialog.setTexts("确定返回不保存吗？", "取消", "确定");
        dialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                exitEditor();
            }
        });
        dialog.show();
    }

    private void exitEditor() {
        // After leaving, the material host is refreshed unless the selected element is a
        // TextElement.
        super.onBackPressed();
        // 选中的不是文字元素时刷新
        if (getSelectedElement() == null || !(getSelectedElement() instanceof TextElement)) {
            refreshMaterialHost();
        }
    }

    /**
     * The fields are reset first, so they are valid even if this runs before the views exist. The
     * current typefaceId is reapplied rather than cleared.
     */
    private void resetDefaults() {
        shadowType = 0;
        textAlignment = 0;
        alpha = 1;
        textColor = Color.BLACK;
        spacing = 1;
        textSize = ScreenDimens.sizeCell;
        if (editText == null) return;

        // 样式重置
        applyTypeface(this.typefaceId);
        applyShadow(shadowType);

        // 控件重置
        textEditView.resetStyle();

        // 真正的编辑框重置
        editText.setText("");
        editText.setTextColor(textColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setLineSpacing(0, spacing);
        editText.setGravity(textAlignment);
        editText.setAlpha(alpha);
    }

    public void onSelectionChanged(String message) {
        // Only the "typeface" message refreshes the typeface list; other messages are ignored.
        if (!TextUtils.equals(message, "typeface")) {
            return;
        }
        // 刷新字体数据
        textEditView.refreshTypefaces();
    }
}

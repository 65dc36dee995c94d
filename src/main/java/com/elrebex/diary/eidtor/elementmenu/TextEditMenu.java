/*
 * Edits a bound TextElement. Three buttons open its edit fragment on different tabs, and minus and
 * plus buttons step the text size by 1 dp within 5–100, with a label showing the value. Each press
 * on a size button snapshots the model at touch-down and pushes one EditCommand at touch-up if the
 * size changed, so a long press of many steps undoes as one change. onRelease resyncs the label
 * with the element.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.command.EditCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.ui.edit.CustomImageButton;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.TextModel;

public class TextEditMenu extends ElementMenu implements View.OnClickListener
{
    private ImageButton keyboardButton;
    private ImageButton fontButton;
    private ImageButton colorButton;
    private CustomImageButton sizeMinusButton;
    private CustomImageButton sizePlusButton;
    private TextView sizeText;

    private TextElement textElement;
    private Context context;

    /**
     * Snapshot shared by both size buttons: set at touch-down and read by commitFontSize. It is
     * not cleared after a commit, so each new press overwrites it.
     */
    private BaseModel model;

    public TextEditMenu(EditorCallback host)
    {
        super(host);
        context = host.getActivity();
    }

    @Override
    public void bind(EditorElement element, boolean firstInit)
    {
        this.textElement = (TextElement) element;
    }

    @Override
    public View createView()
    {
        View menuView = LayoutInflater.from(context).inflate(R.layout.menu_text_edit, null);

        keyboardButton = (ImageButton) menuView.findViewById(R.id.ib_keyboard);
        fontButton = (ImageButton) menuView.findViewById(R.id.ib_font);
        colorButton = (ImageButton) menuView.findViewById(R.id.ib_color);
        sizeMinusButton = (CustomImageButton) menuView.findViewById(R.id.ib_size_minus);
        sizePlusButton = (CustomImageButton) menuView.findViewById(R.id.ib_size_plus);
        sizeText = (TextView) menuView.findViewById(R.id.tv_text_size);

        // 不启用
        View clearButton = menuView.findViewById(R.id.tv_clear);
        clearButton.setVisibility(View.GONE);

        // Shows the dp size truncated to a whole number: 18.6 shows as 18.
        sizeText.setText("" + (int) textElement.getTextSizeDp());

        colorButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);

        sizeMinusButton.setLisenter(new CustomImageButton.PressListener()
        {
            @Override
            public void onLongPress(View v)
            {
                decreaseFontSize();
            }

            @Override
            public void onClick(View v)
            {
                decreaseFontSize();
            }

            @Override
            public void onTouchDown()
            {
                // Taken before any step, so a long press that changes the size several times is
                // committed once.
                model = textElement.buildModel(null, null);
            }

            @Override
            public void onTouchUp()
            {
                commitFontSize();
            }
        });
        sizePlusButton.setLisenter(new CustomImageButton.PressListener()
        {
            @Override
            public void onLongPress(View v)
            {
                increaseFontSize();
            }

            @Override
            public void onClick(View v)
            {
                increaseFontSize();
            }

            @Override
            public void onTouchDown()
            {
                model = textElement.buildModel(null, null);
            }

            @Override
            public void onTouchUp()
            {
                commitFontSize();
            }
        });

        // 隐藏菜单
        View hideButton = menuView.findViewById(R.id.ib_hide);
        hideButton.setVisibility(View.VISIBLE);
        hideButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                owner.getEditor().setSelected(null);
            }
        });
        return menuView;
    }

    private void commitFontSize()
    {
        if (model == null)
        {
            return;
        }

        // Compares the stored font size with the element's current pixel size; when they match, no
        // command is pushed, for example when minus is pressed while already at 5.
        if (((TextModel) model).getFontSize() == textElement.getTextSizePx())
        {
            return;
        }

        BaseModel newModel = textElement.buildModel(null, null);
        EditCommand command = new EditCommand(textElement, model, newModel);
        textElement.getEditor().addCommand(command);
    }

    @Override
    public void onClick(View v)
    {
        // Index chooses the fragment tab: 0 for the keyboard, 1 for font, 2 for color; any other
        // view falls back to 0.
        int selIndex = 0;
        if (v == keyboardButton)
        {
            selIndex = 0;
        }
        else if (v == fontButton)
        {
            selIndex = 1;
        }
        else if (v == colorButton)
        {
            selIndex = 2;
        }
        textElement.openEditFragment(owner, selIndex);
    }

    private void decreaseFontSize()
    {
        // Truncates after stepping: 12.7 dp becomes 11.7, then 11, and the result is never below
        // 5.
        int fontSize = (int) (textElement.getTextSizeDp() - 1);
        if (fontSize < 5)
        {
            fontSize = 5;
        }
        textElement.setTextSize((float) fontSize);
        sizeText.setText(String.valueOf(fontSize));
    }

    private void increaseFontSize()
    {
        // 12.7 dp becomes 13.7, then 13; the result never exceeds 100, so further presses at 100
        // leave it there.
        int fontSize = (int) (textElement.getTextSizeDp() + 1);
        if (fontSize > 100)
        {
            fontSize = 100;
        }
        textElement.setTextSize((float) fontSize);
        sizeText.setText(String.valueOf(fontSize));
    }

    @Override
    public void onRelease()
    {
        // Refreshes the label from the element's current size, truncated to whole dp.
        int fontSize = (int) textElement.getTextSizeDp();
        sizeText.setText(String.valueOf(fontSize));
    }
}

/*
 * Menu for a paint element that offers only a hide button. Its view is inflated from the paint
 * edit layout and bound with ButterKnife, and bind ignores the element. Clicking hide reports a
 * null element update to the editor callback.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.element.EditorElement;

public class PaintEditMenu extends ElementMenu {
    public PaintEditMenu(EditorCallback owner) {
        super(owner);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.menu_edit_paint, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void bind(EditorElement element, boolean editable) {

    }

    @OnClick
    void clickHide() {
        owner.onElementUpdated(null);
    }
}

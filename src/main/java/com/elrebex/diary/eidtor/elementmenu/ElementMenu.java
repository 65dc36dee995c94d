/*
 * Base for the menus shown for a selected editor element. Subclasses build the menu's view in
 * createView and fill it for a given element in bind. The remaining hooks have defaults: onRelease
 * does nothing, onActivityResult reports the result as not handled, and getLayoutHeight asks for
 * wrap-content height.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.element.EditorElement;

public abstract class ElementMenu {
    public EditorCallback owner;

    public ElementMenu(EditorCallback owner) {
        this.owner = owner;
    }

    abstract public View createView();

    abstract public void bind(EditorElement editorElement, boolean editable);

    public void onRelease() {

    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}

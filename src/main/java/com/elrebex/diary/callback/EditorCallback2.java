package com.elrebex.diary.callback;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.manager.StageController;

/**
 * The page being edited, as the editor's fragments and touch handling reach it: its elements, the
 * selection and the renderer.
 */
public interface EditorCallback2
{
    StageController getPageRenderer();

    void addElement(EditorElement element);

    EditorElement getSelectedElement();

    void onElementSelected(EditorElement element);

    void onElementChanged(EditorElement element);
}

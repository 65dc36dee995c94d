/*
 * Base history step that restores an element by rebinding a whole serialized model. Undo binds the
 * before-state model and redo binds the after-state model, and each then asks the element's
 * container to lay out again. The subclasses override undo, redo and isValid to work with narrower
 * state.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.m_model.serializeModel.BaseModel;

public class EditCommand {
    public EditorElement editor;
    public BaseModel undoModel;
    public BaseModel redoModel;

    public EditCommand() {

    }

    public EditCommand(EditorElement editor) {
        this.editor = editor;
    }

    public EditCommand(EditorElement editor, BaseModel undoModel, BaseModel redoModel) {
        this.editor = editor;
        this.undoModel = undoModel;
        this.redoModel = redoModel;
    }

    public void undo() {
        if (undoModel != null) {
            // requestLayout follows the rebind so the container measures the rebound element
            // again.
            editor.bindModel(undoModel, null, null);
            editor.getContainer().requestLayout();
        }
    }

    public void redo() {
        if (redoModel != null) {
            editor.bindModel(redoModel, null, null);
            editor.getContainer().requestLayout();
        }
    }

    public EditorElement getEditor() {
        return editor;
    }

    public boolean isValid() {
        return (undoModel != null) && (redoModel != null) && (editor != null);
    }
}

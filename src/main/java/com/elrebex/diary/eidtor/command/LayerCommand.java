/*
 * Moves one element back to its earlier layer index on undo and to its new index on redo. It uses
 * the stage controller that the element returns from getEditor.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.eidtor.element.EditorElement;

public class LayerCommand extends EditCommand {
    private int undoLayer;
    private int redoLayer;

    public LayerCommand(EditorElement editor, int undoLayer, int redoLayer) {
        super(editor);
        this.undoLayer = undoLayer;
        this.redoLayer = redoLayer;
    }

    @Override
    public void undo() {
        editor.getEditor().moveElementTo(editor, undoLayer);
    }

    @Override
    public void redo() {
        editor.getEditor().moveElementTo(editor, redoLayer);
    }

    @Override
    public boolean isValid() {
        return editor != null;
    }
}

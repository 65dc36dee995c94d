/*
 * Keeps a linear undo and redo history as two lists used as stacks, with the last index as the
 * top. Callers apply an edit themselves and then record it with addCommand. Undo and redo reverse
 * or replay the top command and move it to the other list. They then reselect that command's
 * element on its stage controller when the element still reports itself selected.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.manager.StageController;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑历史
 */

public class CommandHistory {
    public List<EditCommand> undoStack = new ArrayList<>();
    public List<EditCommand> redoStack = new ArrayList<>();

    //记录一条命令
    public void addCommand(EditCommand editCommand) {
        // A command with missing data is dropped silently, so it never becomes an undo step.
        if (!editCommand.isValid()) {
            return;
        }

        undoStack.add(editCommand);
        // Recording a new edit discards every redoable step, because those steps branch from an
        // older state.
        redoStack.clear();
    }

    public void undo() {
        if (!canUndo()) {
            return;
        }

        EditCommand command = undoStack.get(undoStack.size() - 1);
        command.undo();
        undoStack.remove(command);
        redoStack.add(command);

        // Reselection needs a non-null element with a controller. Commands built without an
        // element, such as WallpaperCommand, skip it.
        EditorElement element = command.getEditor();
        if (element != null) {
            StageController manager = element.getEditor();
            if (manager != null && element.isSelectedState()) {
                manager.setSelected(element);
            }
        }
    }

    public void redo() {
        if (!canRedo()) {
            return;
        }

        EditCommand command = redoStack.get(redoStack.size() - 1);
        command.redo();
        redoStack.remove(command);
        undoStack.add(command);

        EditorElement element = command.getEditor();
        if (element != null) {
            StageController manager = element.getEditor();
            if (manager != null && element.isSelectedState()) {
                manager.setSelected(element);
            }
        }
    }

    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    public boolean canRedo() {
        return redoStack.size() > 0;
    }
}

/*
 * Bundles per-element transform commands into one history step, so a change to several elements is
 * undone or redone together. Each child runs in list order in both directions.
 */
package com.elrebex.diary.eidtor.command;

import java.util.List;

public class CompositeTransformCommand extends EditCommand {
    private List<ElementTransformCommand> transformCommands;

    public CompositeTransformCommand(List<ElementTransformCommand> transformCommands) {
        this.transformCommands = transformCommands;
    }

    @Override
    public boolean isValid() {
        // A null or empty list makes the command invalid, so CommandHistory never records it and
        // undo and redo return early.
        return transformCommands != null && transformCommands.size() > 0;
    }

    @Override
    public void undo() {
        if (!isValid()) {
            return;
        }

        for (ElementTransformCommand command : transformCommands) {
            command.undo();
        }
    }

    @Override
    public void redo() {
        if (!isValid()) {
            return;
        }

        for (ElementTransformCommand command : transformCommands) {
            command.redo();
        }
    }
}

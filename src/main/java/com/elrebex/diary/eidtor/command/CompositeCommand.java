/*
 * Groups several show or hide commands so that one history step adds or removes a whole set of
 * elements. Both undo and redo run the children in list order.
 */
package com.elrebex.diary.eidtor.command;

import java.util.List;

/**
 * 组合命令
 */

public class CompositeCommand extends EditCommand {
    private List<ElementShowCommand> commands;

    public CompositeCommand(List<ElementShowCommand> commands) {
        this.commands = commands;
    }

    @Override
    public boolean isValid() {
        // A null or empty list is invalid, so CommandHistory drops it instead of recording an
        // empty step.
        return commands != null && commands.size() > 0;
    }

    @Override
    public void undo() {
        if (!isValid()) {
            return;
        }

        for (ElementShowCommand command : commands) {
            command.undo();
        }
    }

    @Override
    public void redo() {
        if (!isValid()) {
            return;
        }

        for (ElementShowCommand command : commands) {
            command.redo();
        }
    }
}

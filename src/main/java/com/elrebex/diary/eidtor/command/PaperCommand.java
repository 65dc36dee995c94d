/*
 * Records adding or removing a paper and hands the actual change to a listener. Undo passes the
 * opposite of the recorded action, and redo passes the recorded action itself.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.eidtor.element.EditorElement;

public class PaperCommand extends EditCommand {
    public interface PaperListener {
        void addOrRemovePaper(boolean add);
    }

    private boolean addPaper;
    private PaperListener listener;

    public PaperCommand(EditorElement editor, boolean addPaper, PaperListener listener) {
        super(editor);
        this.addPaper = addPaper;
        this.listener = listener;
    }

    @Override
    public void undo() {
        // For example, a recorded add (addPaper true) calls addOrRemovePaper(false) here, which
        // removes the paper again.
        if (addPaper) {
            listener.addOrRemovePaper(false);
        } else {
            listener.addOrRemovePaper(true);
        }
    }

    @Override
    public void redo() {
        if (addPaper) {
            listener.addOrRemovePaper(true);
        } else {
            listener.addOrRemovePaper(false);
        }
    }

    @Override
    public boolean isValid() {
        return listener != null;
    }
}

package app.table;

import java.util.ArrayList;

/**
 * The history of edits: undo steps back over the edit before the current position, redo steps
 * forward again; a new edit drops the edits that could still be redone. At most limit edits are
 * kept (the oldest go first); a limit of 0 keeps none.
 */
public class EditStack {
  private final ArrayList edits = new ArrayList();
  private int position;
  private int limit = 40;

  public void setLimit(int limit) {
    this.limit = limit;
    trim();
  }

  public int getLimit() {
    return limit;
  }

  public void push(Edit edit) {
    while (edits.size() > position) edits.remove(edits.size() - 1);
    edits.add(edit);
    position++;
    trim();
  }

  private void trim() {
    while (edits.size() > Math.max(0, limit)) {
      edits.remove(0);
      position = Math.max(0, position - 1);
    }
  }

  public boolean canUndo() {
    return position > 0;
  }

  public boolean canRedo() {
    return position < edits.size();
  }

  /** The edit to undo now (the position moves before it), null when there is none. */
  public Edit undo() {
    return canUndo() ? (Edit) edits.get(--position) : null;
  }

  /** The edit to redo now (the position moves after it), null when there is none. */
  public Edit redo() {
    return canRedo() ? (Edit) edits.get(position++) : null;
  }

  /** The edit that undo would take back next, null when there is none. */
  public Object peek() {
    return canUndo() ? edits.get(position - 1) : null;
  }

  public boolean contains(Object edit) {
    return edits.contains(edit);
  }
}

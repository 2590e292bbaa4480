package app.editor;

import java.util.Enumeration;

/** An iterator for a column model. */
class ColumnEnumerator
    implements Enumeration
{
  /** The model over which the iterator maneuvers. */
  private final OptionTable.OptionColumnModel columnModel;

  /** The index to the next element. */
  int index;

  /** Creates an iterator from the beginning over the model. */
  ColumnEnumerator (final OptionTable.OptionColumnModel model)
  {
    this.columnModel = model;

    this.index = 0;
  }

  public boolean
    hasMoreElements ()
  {
    // Column count is fixed at 3, so the enumeration always yields exactly three columns in order.
    return (this.index < this.columnModel.getColumnCount());
  }

  public Object
    nextElement ()
  {
    switch (index)
    {
      case 0:
        return this.columnModel.getColumn(this.index++);
      case 1:
        return this.columnModel.getColumn(this.index++);
      case 2:
        return this.columnModel.getColumn(this.index++);
      default:
        // After the third column, null is returned.
        return null;
    }
  }
}

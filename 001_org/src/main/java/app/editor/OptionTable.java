package app.editor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListSelectionModel;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A {@link javax.swing.JTable} with a toggle column, a names column and a
 * values column.
 */
final
class OptionTable extends JTable
{
  //---------------------------------------------------------------------------*
  // Static Final Fields
  //---------------------------------------------------------------------------*

  /** Collapse the current item. */
  protected static final String COLLAPSE_KEY = "collapse";

  /** Move the selection down, wrapping at the end. */
  protected static final String CYCLE_DOWN_KEY = "cycleDown";

  /** Move the selection up, wrapping at the start. */
  protected static final String CYCLE_UP_KEY = "cycleUp";

  /** Expand the current item. */
  protected static final String EXPAND_KEY = "expand";

  /** The threshold within which the user can resize the columns. */
  private static final int RESIZE_MARGIN = 6;

  //---------------------------------------------------------------------------*
  // Static Fields
  //---------------------------------------------------------------------------*

  /**
   * Collapse the current item.
   * <p>
   *   <code>lazy-val</code>
   * </p>
   */
  protected static Action collapseAction = null;

  /**
   * Expand the current item.
   * <p>
   *   <code>lazy-val</code>
   * </p>
   */
  protected static Action expandAction = null;

  /**
   * Move selection up, wrapping at the start.
   * <p>
   *   <code>lazy-val</code>
   * </p>
   */
  protected static Action cycleUpAction = null;

  /**
   * Move selection down, wrapping at the end.
   * <p>
   *   <code>lazy-val</code>
   * </p>
   */
  protected static Action cycleDownAction = null;

  //---------------------------------------------------------------------------*
  // Instance Fields
  //---------------------------------------------------------------------------*

  /** The support provided for mouse events. */
  private final ResizeMouseHandler resizeHandler;

  //---------------------------------------------------------------------------*
  // Constructors
  //---------------------------------------------------------------------------*

  /** Builds a new table. */
  public
    OptionTable (TreeNodeTableModel model)
  {
    // Passing a column model leaves JTable's automatic column creation off, so the
    // structure-changed events fired when items expand or collapse never try to remove or add
    // columns, which OptionColumnModel rejects.
    super(model, new OptionColumnModel());

    setColumnSelectionAllowed(false);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // With no header, column widths can only be changed through ResizeMouseHandler at the names
    // and values border.
    setTableHeader(null);
    setShowGrid(true);

    setFocusCycleRoot(true);

    // Editors receive the focus when activated by a key stroke
    setSurrendersFocusOnKeystroke(true);

    // Terminates the editing when cell focus is lost
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

    // The super constructor calls updateUI before this field is set, so overridden methods that
    // run from it must tolerate a null resizeHandler.
    resizeHandler = new ResizeMouseHandler(this);
    addMouseListener(resizeHandler);
    addMouseMotionListener(resizeHandler);
    // ToggleClickHandler keeps the model and selection model it sees now; a later setModel or
    // setSelectionModel would leave it using the old ones.
    addMouseListener(new ToggleClickHandler(this));
  }

  //---------------------------------------------------------------------------*
  // Instance Methods
  //---------------------------------------------------------------------------*

  // Overridden
  ///////////////////////////////////////////////////////////////////////////////

  /** Paints the table, then the rows whose names and values share a cell. */
  protected void
    paintComponent (Graphics g)
  {
    super.paintComponent(g);

    // Runs after super so the spanning cell is drawn over the separate names and values cells and
    // the grid line between them.
    paintRows(g);
  }

  /** Prepares the editor and repaints its cell. */
  public Component
    prepareEditor (TableCellEditor editor, int row, int col)
  {
    Component rv = super.prepareEditor(editor, row, col);

    repaint(getCellRect(row, col, false));

    return rv;
  }

  // From JTable
  /**
   * Sets the selection to the desired row. The request is ignored while the
   * columns are being resized or while another row is being edited; the
   * selected column is 0 for rows spanning the names and values columns and
   * 2 otherwise.
   */
  public void
    changeSelection (int row, int toggleCol, boolean toggle, boolean extend)
  {
    // While the resize cursor is shown, presses at the column border must not move the row
    // selection.
    if (resizeHandler != null && resizeHandler.getResizing())
    {
      return;
    }

    // Another row cannot be selected until editing ends, so the edited row stays selected.
    if (isEditing() && getEditingRow() != row)
    {
      return;
    }

    TreeNodeTableModel model = (TreeNodeTableModel) getModel();

    // The column passed in is ignored. Rows drawn as one spanning cell select column 0 and others
    // select column 2.
    toggleCol = model.isRowVisible(row) ? 0 : 2;

    super.changeSelection(row, toggleCol, toggle, extend);
  }

  // From JTable
  /**
   * Forwards the key event to all listeners. The method is overridden
   * to stop any resizing.
   */
  protected void
    processKeyEvent (KeyEvent e)
  {
    // Any key press ends a resize and restores the default cursor before normal key handling.
    if (resizeHandler != null && resizeHandler.getResizing())
    {
      resizeHandler.setResizing(false);
    }

    super.processKeyEvent(e);
  }

  // Overridden -- javax.swing.JComponent
  ///////////////////////////////////////////////////////////////////////////////

  public void updateUI ()
  {
    super.updateUI();
    // A UI update can reinstall the default maps, so the bindings are put back afterwards. This
    // also runs from the JTable constructor, so initKeyBindings must not use instance fields.
    initKeyBindings();
  }

  // Helpers
  ///////////////////////////////////////////////////////////////////////////////

  /** Installs keyboard actions and bindings. */
  protected void
    initKeyBindings ()
  {
    // Key Bindings

    InputMap iMap = getInputMap();

    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), COLLAPSE_KEY);
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), EXPAND_KEY);
    // Enter and Tab are remapped to wrap through rows instead of JTable's default cell traversal.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), CYCLE_DOWN_KEY);
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), CYCLE_DOWN_KEY);
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
             CYCLE_UP_KEY);

    // Actions

    ActionMap aMap = getActionMap();

    // The actions are shared by every table and act on the event source, so one instance of each
    // serves all tables.
    aMap.put(COLLAPSE_KEY, getCollapseAction());
    aMap.put(EXPAND_KEY, getExpandAction());
    aMap.put(CYCLE_DOWN_KEY, getCycleDownAction());
    aMap.put(CYCLE_UP_KEY, getCycleUpAction());
  }

  private static Action
    getCollapseAction ()
  {
    // Created on first use and reused afterwards.
    return (OptionTable.collapseAction == null)
        ? (OptionTable.collapseAction = new ToggleItemAction(false))
        : OptionTable.collapseAction;
  }

  private static Action
    getCycleDownAction ()
  {
    return (OptionTable.cycleDownAction == null)
        ? (OptionTable.cycleDownAction = new MoveSelectionAction(false, true))
        : OptionTable.cycleDownAction;
  }

  private static Action
    getExpandAction ()
  {
    return (OptionTable.expandAction == null)
        ? (OptionTable.expandAction = new ToggleItemAction(true))
        : OptionTable.expandAction;
  }

  private static Action
    getCycleUpAction ()
  {
    return (OptionTable.cycleUpAction == null)
        ? (OptionTable.cycleUpAction = new MoveSelectionAction(true, true))
        : OptionTable.cycleUpAction;
  }

  /**
   * Paints the rows whose names and values columns are drawn as one cell,
   * using the renderer of the names column.
   */
  private void
    paintRows (Graphics g)
  {
    TreeNodeTableModel model = (TreeNodeTableModel) getModel();

    Rectangle cellRect;

    for (int rowIt = 0, rowCount = getRowCount();
         rowIt < rowCount;
         rowIt++)
    {
      // For these rows, the names cell covers the values cell as well.
      if (model.isRowVisible(rowIt))
      {
      // The names cell spans the values cell

        cellRect = getCellRect(rowIt, 1, false);
        cellRect.add(getCellRect(rowIt, 2, false));

        // Rows outside the clip are skipped, so partial repaints only render what they must.
        if (g.hitClip(cellRect.x, cellRect.y, cellRect.width, cellRect.height))
        {
          TableCellRenderer ren =
            getCellRenderer(rowIt, 1);

          Object value = getValueAt(rowIt, 1);

          // The focus flag is always false here, so the spanning cell never draws a focus border.
          boolean selected = getSelectedRow() == rowIt;

          Component com =
            ren.getTableCellRendererComponent(this, value, selected, false,
                                              rowIt, 1);

          paintRendererIn(g, com, cellRect);
        }
      }
    }
  }

  /**
   * Draws a component in the given rectangle. The bounds of the component
   * are set to the rectangle while painting and restored afterwards.
   */
  private void
    paintRendererIn (Graphics g, Component comp, Rectangle r)
  {
    // Renderer components are shared across cells, so their bounds are put back once painting is
    // done.
    Rectangle bounds = comp.getBounds();

    comp.setBounds(r);
    // paint draws at the origin, so the graphics are moved to the cell and then moved back.
    g.translate(r.x, r.y);
    comp.paint(g);
    g.translate(-r.x, -r.y);
    comp.setBounds(bounds);
  }

  //---------------------------------------------------------------------------*
  // Member Classes
  //---------------------------------------------------------------------------*

  /** Move the selection up or down. */
  static final
  class MoveSelectionAction
      extends AbstractAction
  {
    final boolean backward;

    final boolean wrap;

    public
      MoveSelectionAction (final boolean backward)
    {
      this(backward, false);
    }

    public
      MoveSelectionAction (final boolean backward, final boolean wrap)
    {
      this.backward = backward;
      this.wrap = wrap;
    }

    public void
      actionPerformed (ActionEvent e)
    {
      Object o = e.getSource();

      if (o instanceof OptionTable)
      {
        moveSelection((OptionTable) o);
      }
    }

    private void
    moveSelection (OptionTable table)
    {
      TreeNodeTableModel model = (TreeNodeTableModel) table.getModel();

      // The result is -1 when nothing is selected. Moving forward then gives row 0, and moving
      // backward gives -2, which wraps to the last row.
      int row = table.getSelectedRow();

      if (this.backward)
      {
        if (--row < 0)
        {
          if (this.wrap)
          {
            row = model.getRowCount() - 1;
          }
          else
          {
            return;
          }
        }
      }
      else
      {
        // Example with 5 rows: from row 4, moving forward gives 5, which is past 4 and wraps to 0
        // when wrap is set, or stops otherwise.
        if (++row > (model.getRowCount() - 1))
        {
          if (this.wrap)
          {
            row = 0;
          }
          else
          {
            return;
          }
        }
      }

      // changeSelection computes the same column again, so this value only needs to match its
      // rule.
      int col = model.isRowVisible(row) ? 0 : 2;

      table.changeSelection(row, col, false, false);
    }
  } // MoveSelectionAction

  /** Either expand or collapse an expandable option. */
  static final
  class ToggleItemAction
      extends AbstractAction
  {
    final boolean expanded;

    public
      ToggleItemAction (boolean expanded)
    {
      this.expanded = expanded;
    }

    public void
      actionPerformed (ActionEvent e)
    {
      Object o = e.getSource();

      if (o instanceof OptionTable)
      {
        toggleItem((OptionTable) o);
      }
    }

    private void
    toggleItem (OptionTable table)
    {
      int row = table.getSelectedRow();
      if (row < 0)
      {
        return;
      }

      // Column 0 holds an ItemModel. Expandable items must also be SimpleValueEditor instances, or
      // the cast below throws.
      ItemModel im = (ItemModel) table.getValueAt(row, 0);
      if (!im.isEditable())
      {
        return;
      }

      SimpleValueEditor editable = (SimpleValueEditor) im;
      // Already in the requested state, so no structure event is fired.
      if (editable.getEditing() == expanded)
      {
        return;
      }

      editable.setEditing(expanded);

      TreeNodeTableModel model = (TreeNodeTableModel) table.getModel();

      // The row count may change. JTable clears the selection on a structure change, so the same
      // row index is selected again afterwards.
      model.fireTableStructureChanged();

      ListSelectionModel sel = table.getSelectionModel();

      sel.setSelectionInterval(row, row);
    }
  } // ToggleItemAction

  /** The column layout for the table. */
  static final
  class OptionColumnModel
      implements TableColumnModel
  {
    /** The id used to retrieve the toggle column. */
    static final Object TOGGLE_ID =
        "toggle";

    /** The id used to retrieve the names column. */
    static final Object NAMES_ID =
        "names";

    /** The id used to retrieve the values column. */
    static final Object VALUES_ID =
        "values";

    /** The toggle column. */
    final TableColumn toggleColumn;

    /** The option names column. */
    final TableColumn namesColumn;

    /** The values column. */
    final TableColumn valuesColumn;

    /** The selection model handed to the table. */
    ListSelectionModel selectionModel;

    /** Initializes the model with three columns. */
    public
      OptionColumnModel ()
    {
      toggleColumn = new TableColumn(0);
      toggleColumn.setIdentifier(TOGGLE_ID);

      namesColumn = new TableColumn(1);
      namesColumn.setIdentifier(NAMES_ID);

      valuesColumn = new TableColumn(2);
      valuesColumn.setIdentifier(VALUES_ID);

      // Column selection is never allowed, so this model is only handed out and never changed.
      selectionModel = new DefaultListSelectionModel();
    }

    /** @return Number of columns. */
    public int
      getColumnCount ()
    {
      return 3;
    }

    /** @return Number of pixels after one column and before another column. */
    public int
      getColumnMargin ()
    {
      return 1;
    }

    public int
      getSelectedColumnCount ()
    {
      return 0;
    }

    public int
      getTotalColumnWidth ()
    {
      // The column margin is not included in the total.
      return this.toggleColumn.getWidth() +
             this.namesColumn.getWidth() +
             this.valuesColumn.getWidth();
    }

    public boolean
      getColumnSelectionAllowed ()
    {
      return false;
    }

    public int []
      getSelectedColumns ()
    {
      return new int [0];
    }

    public int
      getColumnIndexAtX (int x)
    {
      // Columns sit left to right. Example with widths 20, 100 and 200: x=19 gives 0, x=20 gives
      // 1, x=119 gives 1, x=120 gives 2, and x≥320 gives -1.
      int startToggle = 0;

      if (x < startToggle)
      {
        return -1;
      }

      int endToggle = startToggle + this.toggleColumn.getWidth();

      if (x < endToggle)
      {
        return 0;
      }

      int endNames = endToggle + this.namesColumn.getWidth();

      if (x < endNames)
      {
        return 1;
      }

      int endValues = endNames + this.valuesColumn.getWidth();

      if (x < endValues)
      {
        return 2;
      }

      return -1;
    }

    public void
      setColumnMargin (int newMargin)
    {
      // do nothing
    }

    public void
      moveColumn (int columnIndex, int newIndex)
    {
      // do nothing
    }

    public void
      setColumnSelectionAllowed (boolean b)
    {
      // do nothing
    }

    public int
      getColumnIndex (Object o)
    {
      // Identifiers are matched with equals, so any equal string finds the column. Unknown ones
      // throw instead of returning -1.
      if (NAMES_ID.equals(o))
      {
        return 1;
      }

      if (VALUES_ID.equals(o))
      {
        return 2;
      }

      if (TOGGLE_ID.equals(o))
      {
        return 0;
      }

      throw new IllegalArgumentException(
          "Invlid column identifier: " + o
          );
    }

    public Enumeration
      getColumns ()
    {
      return new ColumnEnumerator(this);
    }

    public ListSelectionModel
      getSelectionModel ()
    {
      return this.selectionModel;
    }

    public void
      setSelectionModel (ListSelectionModel newModel)
    {
      // do nothing
    }

    /** Column model listeners are not kept. */
    public void
      addColumnModelListener (TableColumnModelListener x)
    {
      // do nothing
    }

    /** Column model listeners are not kept. */
    public void
      removeColumnModelListener (TableColumnModelListener x)
    {
      // do nothing
    }

    public TableColumn
      getColumn (int columnIndex)
    {
      switch (columnIndex)
      {
        case 0:
          return this.toggleColumn;

        case 1:
          return this.namesColumn;

        case 2:
          return this.valuesColumn;

        default:
          throw new IllegalArgumentException(
              "Invlid column index: " + columnIndex
              );
      }
    }

    /** This model has a fixed number of columns. Throws exception. */
    public void
      addColumn (TableColumn aColumn)
    {
      throw new UnsupportedOperationException();
    }

    /** This model has a fixed number of columns. Throws exception. */
    public void
      removeColumn (TableColumn column)
    {
      throw new UnsupportedOperationException();
    }
  } // OptionColumnModel

  /** Allows users to change the width of the table columns. */
  static final
  class ResizeMouseHandler
      extends MouseAdapter
      implements MouseMotionListener
  {
    /** The leftmost column, the toggle column. */
    final TableColumn toggleColumn;

    /** The middle column, the one with names. */
    final TableColumn namesColumn;

    /** The rightmost column, the one with values. */
    final TableColumn valuesColumn;

    /**
     * A flag indicating whether the mouse is within the resize margin,
     * shown with the resize cursor.
     */
    private boolean resizing;

    /**
     * A flag indicating whether the mouse has been pressed within the resize
     * margin.
     */
    private boolean armed;

    /** The x position to which the user is dragging the mouse. */
    private int dragX;

    /** The time stamp of when the mouse is first pressed. */
    private long pressTime;

    /** The table that the user is resizing. */
    private final OptionTable table;

    /** Creates a handler for mouse move events on the table. */
    public
      ResizeMouseHandler (final OptionTable table)
    {
      this.table = table;

      // Keeping the columns is valid because the column model always holds the same three
      // instances.
      this.toggleColumn = table.getColumnModel().getColumn(0);

      this.namesColumn = table.getColumnModel().getColumn(1);

      this.valuesColumn = table.getColumnModel().getColumn(2);

      this.resizing = false;
      this.armed = false;
      this.dragX = -1;
    }

    // From MouseAdapter
    /** Clears the resize flag when the mouse leaves the table, unless armed. */
    public void
      mouseExited (MouseEvent e)
    {
      // Mouse is still pressed
      if (this.getArmed())
        {
        return;
        }

      this.setResizing(false);
    }

    // From MouseAdapter
    /**
     * If the resize flag is set and the mouse is in the resize margin, arms
     * the handler and notes the time stamp of the event, unless the table is
     * editing, in which case the resize flag is turned off.
     */
    public void
      mousePressed (MouseEvent e)
    {
      // Nothing to do unless the resize status is on and we are near the
      // resize border
      if ((!getResizing() || !isNearBorder(e)))
      {
        return;
      }

      // If we are editing, we do not start resizing
      if (table.isEditing())
        {
        setResizing(false);

        return;
        }

      arm();
    }

    // From MouseAdapter
    /**
     * If armed, finishes the press and turns off the resize flag.
     */
    public void
      mouseReleased (MouseEvent event)
    {
      if (!getArmed())
        {
        return;
        }

      this.finishPress();

      setResizing(false);
    }

    // From MouseMotionAdapter

    /**
     * Called when the mouse is dragged on the table. The columns are resized
     * only while the resize flag is set or the handler is armed, and only
     * within the minimum and maximum widths of the columns.
     */
    public void
      mouseDragged (final MouseEvent e)
    {
      int x;

      if (getResizing())
      {
        // Get the x corresponding to the current position of the press
        // This x is updates as the drag continues

        x = e.getPoint().x;
      }
      else if (getArmed())
      {
        // The mouse was pressed over the resize margin

        x = e.getPoint().x;
      }
      else
      {
        // The drag was exterior to the resize region so the drag is
        // irrelevant

        return;
      }

      // Widths are capped at 100000 because TableColumn's default maximum is Integer.MAX_VALUE,
      // and adding the toggle width to that would overflow int.
      int minX =
          Math.max(
              (this.toggleColumn.getWidth() +
                this.namesColumn.getMinWidth()),
              (this.table.getWidth() -
                  Math.min(100000, this.valuesColumn.getMaxWidth()))
              );

      // Example with toggle 20, names and values minimum 15, default maximums and table width 300:
      // minX = max(35, 300-100000) = 35 and maxX = min(100020, 285) = 285.
      int maxX =
          Math.min(this.toggleColumn.getWidth() +
              Math.min(100000, this.namesColumn.getMaxWidth()),
          this.table.getWidth() -
              this.valuesColumn.getMinWidth()
          );

      // Don't allow columns to get too small due to minimum width
      // or too large due to maximum width
      if (x < minX)
      {
        return;
      }

      if (x > maxX)
      {
        return;
      }

      // Kept so that finishPress can resize to the last drag position.
      this.dragX = x;

      resizeColumns();
    }

    // From MouseMotionAdapter
    /** Sets the resize flag when the mouse is over the resize margin. */
    public void
      mouseMoved (MouseEvent event)
    {
      boolean edit = this.table.isEditing();

      // No resize cursor is shown while a cell is being edited.
      if (edit)
      {
        this.setResizing(false);
        return;
      }

      boolean nab = this.isNearBorder(event);

      this.setResizing(
          nab
          );
    }

    public boolean
      getResizing ()
    {
      return this.resizing;
    }

    public void
      setResizing (boolean newValue)
    {
      // The cursor changes only when the flag actually changes.
      if (this.resizing == newValue)
      {
        return;
      }

      this.resizing = newValue;

      if (this.resizing)
      {
        this.table.setCursor(
            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)
            );
      }
      else
      {
        this.table.setCursor(
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
            );
      }
    }

    public boolean
      getArmed ()
    {
      return this.armed;
    }

    /**
     * Disarms the handler, turns off the resize flag and repaints the table.
     */
    public void
      disarm ()
    {
      this.armed = false;

      setResizing(false);

      this.table.repaint();
    }

    private void
      arm ()
    {
      this.armed = true;

      this.pressTime = System.currentTimeMillis();
    }

    /**
     * Called when the mouse is released. A short press resizes the columns
     * to the last drag position; otherwise the handler is disarmed.
     */
    private void
      finishPress ()
    {
      this.armed = false;

      long clickInterval = System.currentTimeMillis() - this.pressTime;

      // Check if it is a click
      if (clickInterval < 400)
        {
        resizeColumns();

        return;
        }

      this.disarm();
    }

    /**
     * Checks if the mouse event occurred in a region between the names and
     * values columns.
     */
    private boolean
      isNearBorder (MouseEvent e)
    {
      return isNearBorderAt(e.getPoint().x);
    }

    /**
     * Determine whether given point is close to the border between the names
     * and values columns.
     */
    private boolean
      isNearBorderAt (int x)
    {
      // The zone lies only left of the border. Example with mid=120: x from 115 to 119 is near the
      // border, and 114 or 120 is not.
      int mid = this.toggleColumn.getWidth() + this.namesColumn.getWidth();

      if (x <= (mid - OptionTable.RESIZE_MARGIN))
      {
        return false;
      }

      if (x < mid)
      {
        return true;
      }

      return false;
    }

    /**
     * Resize the columns for a mouse drag, using the current dragX position,
     * and repaint the table.
     */
    private void
      resizeColumns ()
    {
      // A value of -1 means no drag has been accepted yet.
      if (this.dragX < 0)
      {
        this.table.repaint();

        return;
      }

      if (this.dragX > this.table.getWidth())
      {
        this.table.repaint();

        return;
      }

      // Example with toggle 20, dragX 150 and table width 400: names becomes 130 and values
      // becomes 250. The toggle width never changes, so the widths still add up to the table
      // width.
      int midWidth = this.dragX - this.toggleColumn.getWidth();

      int valWidth = this.table.getWidth() - this.dragX;

      // Hold the tree lock while changing the widths

      synchronized (this.table.getTreeLock())
        {
        // Set the preferred widths as well

        this.namesColumn.setWidth(midWidth);

        // The preferred widths are set too, so a later layout by the auto-resize mode keeps the
        // new split.
        this.namesColumn.setPreferredWidth(midWidth);

        this.valuesColumn.setWidth(valWidth);

        this.valuesColumn.setPreferredWidth(valWidth);
        }

      // Needed because the column model sends no change events to the table.
      this.table.repaint();
    }
  } // ResizeMouseHandler

  /** Expands or collapses expandable items when their toggle cell is pressed. */
  static final
  class ToggleClickHandler
      extends MouseAdapter
  {
    /** The column to which we're tuned. */
    final TableColumn toggleColumn;

    /** The model to which we're tuned. */
    final TreeNodeTableModel model;

    /** The selection model. */
    final ListSelectionModel selectionModel;

    /** The table we watch for clicks. */
    private final OptionTable table;

    public
    ToggleClickHandler (final OptionTable table)
    {
        this.table = table;

        this.toggleColumn = table.getColumnModel().getColumn(0);

        this.model = (TreeNodeTableModel) table.getModel();

        this.selectionModel = table.getSelectionModel();
    }

    public void
      mousePressed (MouseEvent e)
    {
      Point at = e.getPoint();

      if (0 != this.table.columnAtPoint(at))
      {
        return;
      }

      // Presses in the toggle column flip the item's state, while ToggleItemAction sets an
      // explicit state.
      int row = this.table.rowAtPoint(at);

      if (row < 0)
      {
        return;
      }

      ItemModel im = (ItemModel) this.model.getValueAt(row, 0);

      if (!im.isEditable())
      {
        return;
      }

      SimpleValueEditor editable = (SimpleValueEditor) im;

      boolean shouldEdit = !editable.getEditing();

      editable.setEditing(shouldEdit);

      // The structure change clears the selection, so the pressed row is selected again.
      this.model.fireTableStructureChanged();

      this.selectionModel.setSelectionInterval(row, row);
    }
  }
}

package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.plugins.ruby.RBundle;

/**
 * The parameters of the extracted method, one row each: whether it is passed, and its name in the
 * new method (which may differ from the variable's). Enter confirms, Escape cancels.
 */
public abstract class RubyParameterTablePanel extends JPanel {
  private VariableData[] myVariableData = new VariableData[0];
  private final JTable myTable;

  /** A variable of the code that the new method takes as a parameter. */
  public static class VariableData {
    public String originalName;
    public String name;
    public boolean passAsParameter;

    public String getOriginalName() {
      return originalName;
    }

    public String getName() {
      return name;
    }
  }

  protected RubyParameterTablePanel() {
    super(new BorderLayout());
    myTable = new JTable(new AbstractTableModel() {
      public int getRowCount() {
        return myVariableData.length;
      }

      public int getColumnCount() {
        return 2;
      }

      public String getColumnName(int column) {
        return RBundle.message(column == 0 ? "refactoring.extract.method.parameter.pass" : "refactoring.extract.method.parameter.name");
      }

      public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
      }

      public boolean isCellEditable(int row, int column) {
        return true;
      }

      public Object getValueAt(int row, int column) {
        return column == 0 ? (Object)myVariableData[row].passAsParameter : myVariableData[row].name;
      }

      public void setValueAt(Object value, int row, int column) {
        if (column == 0) myVariableData[row].passAsParameter = (Boolean)value;
        else if (!value.toString().trim().isEmpty()) myVariableData[row].name = value.toString().trim();
        updateSignature();
      }
    });
    bind(KeyEvent.VK_ENTER, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        doEnterAction();
      }
    });
    bind(KeyEvent.VK_ESCAPE, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        doCancelAction();
      }
    });
    add(new JScrollPane(myTable), BorderLayout.CENTER);
  }

  private void bind(int key, AbstractAction action) {
    myTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key, 0), action);
    myTable.getActionMap().put(action, action);
  }

  public void setVariableData(VariableData[] variableData) {
    myVariableData = variableData;
  }

  /** Shows the rows of the variable data set last. */
  public void init() {
    ((AbstractTableModel)myTable.getModel()).fireTableDataChanged();
  }

  protected abstract void doCancelAction();

  protected abstract void doEnterAction();

  /** A row changed: the previews follow. */
  protected abstract void updateSignature();
}

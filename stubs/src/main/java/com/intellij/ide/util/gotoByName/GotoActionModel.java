// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.project.Project;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;

/** The model of the go-to-action chooser: the names it lists, the elements behind them and its texts. */
public abstract class GotoActionModel {
  protected GotoActionModel(Project project, Component component) {
  }

  public String getPromptText() { return ""; }

  public String getCheckBoxName() { return null; }

  public char getCheckBoxMnemonic() { return 0; }

  public String getNotInMessage() { return ""; }

  public String getNotFoundMessage() { return ""; }

  public boolean loadInitialCheckBoxState() { return false; }

  public void saveInitialCheckBoxState(boolean state) {
  }

  public ListCellRenderer getListCellRenderer() {
    return new DefaultListCellRenderer();
  }

  public abstract String[] getNames(boolean checkBoxState);

  public abstract Object[] getElementsByName(String name, boolean checkBoxState, String pattern);

  public abstract boolean matches(String name, String pattern);
}

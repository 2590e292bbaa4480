// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.pom.Navigatable;

import javax.swing.JTree;

/** While its mode is on, a tree's selection opens its source (the tree's "Navigatable" data) without the focus. */
public abstract class AutoScrollToSourceHandler {
  protected abstract boolean isAutoScrollMode();

  protected abstract void setAutoScrollMode(boolean state);

  public void install(final JTree tree) {
    tree.addTreeSelectionListener(e -> {
      Object navigatable = DataManager.getInstance().getDataContext(tree).getData("Navigatable");
      if (isAutoScrollMode() && navigatable instanceof Navigatable) ((Navigatable)navigatable).navigate(false);
    });
  }

  public ToggleAction createToggleAction() {
    return new ToggleAction("Autoscroll to Source") {
      public boolean isSelected(AnActionEvent e) {
        return isAutoScrollMode();
      }

      public void setSelected(AnActionEvent e, boolean state) {
        setAutoScrollMode(state);
      }
    };
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import com.intellij.ide.DataManager;
import com.intellij.pom.Navigatable;

import javax.swing.JTree;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class EditSourceOnDoubleClickHandler {
  /** A double click in the tree opens the source of its selection (the tree's "Navigatable" data), focused. */
  public static class TreeMouseListener extends MouseAdapter {
    private final JTree myTree;

    public TreeMouseListener(JTree tree) {
      myTree = tree;
    }

    public void mouseClicked(MouseEvent e) {
      Object navigatable = DataManager.getInstance().getDataContext(myTree).getData("Navigatable");
      if (e.getClickCount() == 2 && navigatable instanceof Navigatable) ((Navigatable)navigatable).navigate(true);
    }
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.gotoByName;

import com.intellij.psi.PsiFileSystemItem;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import java.awt.Component;

/** Shows a file of a list by its name, with its folder after it, cut to the given width. */
public class GotoFileCellRenderer extends DefaultListCellRenderer {
  private final int myMaxWidth;

  public GotoFileCellRenderer(int maxWidth) {
    myMaxWidth = maxWidth;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
    super.getListCellRendererComponent(list, value, index, selected, focus);
    if (value instanceof PsiFileSystemItem && ((PsiFileSystemItem)value).getVirtualFile() != null) {
      setText(((PsiFileSystemItem)value).getName() + "  (" + ((PsiFileSystemItem)value).getVirtualFile().getParent().getPath() + ")");
    }
    if (getPreferredSize().width > myMaxWidth) setPreferredSize(new java.awt.Dimension(myMaxWidth, getPreferredSize().height));
    return this;
  }
}

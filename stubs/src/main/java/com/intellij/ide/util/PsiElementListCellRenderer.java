// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import java.awt.Component;

/** Shows PSI elements in a list of targets: each one's text, with where it is beside it. */
public abstract class PsiElementListCellRenderer<T extends PsiElement> extends DefaultListCellRenderer {
  public abstract String getElementText(T element);

  /** Where the element is (its file, class ...), or null. */
  protected abstract String getContainerText(T element, String name);

  @SuppressWarnings("unchecked")
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    String name = getElementText((T)value);
    String container = getContainerText((T)value, name);
    return super.getListCellRendererComponent(list, container == null ? name : name + " " + container, index, isSelected, cellHasFocus);
  }
}

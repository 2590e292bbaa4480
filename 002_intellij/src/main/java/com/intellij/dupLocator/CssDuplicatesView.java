/*
 * Shows the two occurrences of a duplicate as plain text in two read-only text areas, split side
 * by side. setContent fills both areas from code nodes, and getComponent returns the split pane to
 * place.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/** The two occurrences of a CSS duplicate side by side, read-only. */
public class CssDuplicatesView implements DuplicatesView {
  private final JTextArea myLeft = new JTextArea();
  private final JTextArea myRight = new JTextArea();
  private final JSplitPane myComponent = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(myLeft), new JScrollPane(myRight));

  public CssDuplicatesView(Project project) {
    myLeft.setEditable(false);
    myRight.setEditable(false);
    // Extra width is shared equally, so the two panes keep the same size as the split grows or
    // shrinks.
    myComponent.setResizeWeight(0.5);
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public void setContent(CodeNode left, CodeNode right) {
    myLeft.setText(text(left));
    myRight.setText(text(right));
  }

  /**
   * Joins the text of the fragment's elements in order; a null node gives an empty string, which
   * clears that side.
   */
  private static String text(CodeNode node) {
    final StringBuilder text = new StringBuilder();
    if (node != null) for (PsiElement element : node.getFragment().getElements()) text.append(element.getText());
    return text.toString();
  }

  public void dispose() {
  }
}

package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/** A tab of duplicates: its content under a toolbar of the actions added to it. */
public class ContentPanel extends JPanel {
  private final DefaultActionGroup myActions = new DefaultActionGroup();
  private JComponent myToolbar;

  public ContentPanel(JComponent content) {
    super(new BorderLayout());
    add(content, BorderLayout.CENTER);
  }

  public void addAction(AnAction action) {
    myActions.add(action);
    updateToolbar();
  }

  public void addActionSeparator() {
    myActions.addSeparator();
    updateToolbar();
  }

  private void updateToolbar() {
    if (myToolbar != null) remove(myToolbar);
    myToolbar = ActionManager.getInstance().createActionToolbar("DuplicatesToolbar", myActions, true).getComponent();
    add(myToolbar, BorderLayout.NORTH);
    revalidate();
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import java.awt.Component;

import javax.swing.JComponent;

/** A dialog made of a centre panel, with OK and Cancel; show() returns how it closed (DialogWrapper's exit codes). */
public class DialogBuilder {
  private JComponent myCenterPanel;
  private JComponent myFocused;
  private String myTitle = "";

  public DialogBuilder(Component parent) {
  }

  public void setCenterPanel(JComponent panel) {
    myCenterPanel = panel;
  }

  public void setPreferedFocusComponent(JComponent component) {
    myFocused = component;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public int show() {
    DialogWrapper dialog = new DialogWrapper(false) {
      {
        setTitle(myTitle);
        init();
      }

      protected JComponent createCenterPanel() {
        return myCenterPanel;
      }

      public JComponent getPreferredFocusedComponent() {
        return myFocused;
      }
    };
    dialog.show();
    return dialog.getExitCode();
  }
}

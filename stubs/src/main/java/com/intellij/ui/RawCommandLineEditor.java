// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/** A one-line field for command-line arguments. */
public class RawCommandLineEditor extends JPanel {
  private final JTextField myField = new JTextField();
  private String myDialogCaption = "";

  public RawCommandLineEditor() {
    super(new BorderLayout());
    add(myField, BorderLayout.CENTER);
  }

  public String getText() {
    return myField.getText();
  }

  public void setText(String text) {
    myField.setText(text);
  }

  public void setDialogCaption(String caption) {
    myDialogCaption = caption;
  }
}

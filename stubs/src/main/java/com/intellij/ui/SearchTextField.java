// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/** A text field for a search text (the host keeps its history, which this one doesn't). */
public class SearchTextField extends JPanel {
  private final JTextField myField = new JTextField();

  public SearchTextField(boolean historyEnabled) {
    super(new BorderLayout());
    add(myField, BorderLayout.CENTER);
  }

  public String getText() {
    return myField.getText();
  }

  public void setText(String text) {
    myField.setText(text);
  }

  public JTextField getTextEditor() {
    return myField;
  }
}

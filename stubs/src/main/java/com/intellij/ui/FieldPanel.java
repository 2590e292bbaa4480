// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

/** A labelled text field, with a "..." button when given a browse action (the viewer title and listener are not used here). */
public class FieldPanel extends JPanel {
  private final JTextField myTextField = new JTextField();
  private final JButton myBrowseButton;

  public FieldPanel(String labelText, String viewerDialogTitle, ActionListener browseButtonActionListener, Runnable documentListener) {
    super(new BorderLayout());
    if (labelText != null) add(new JLabel(labelText), BorderLayout.NORTH);
    add(myTextField, BorderLayout.CENTER);
    myBrowseButton = browseButtonActionListener == null ? null : new JButton("...");
    if (myBrowseButton != null) {
      myBrowseButton.addActionListener(browseButtonActionListener);
      add(myBrowseButton, BorderLayout.EAST);
    }
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    myTextField.setEnabled(enabled);
    if (myBrowseButton != null) myBrowseButton.setEnabled(enabled);
  }
}

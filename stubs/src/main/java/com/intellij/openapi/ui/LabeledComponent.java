// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/** A component with a label above it; '&' in the label text marks its mnemonic. */
public class LabeledComponent<Comp extends JComponent> extends JPanel {
  private final JLabel myLabel = new JLabel();
  private Comp myComponent;

  public LabeledComponent() {
    super(new BorderLayout());
    add(myLabel, BorderLayout.NORTH);
  }

  public void setComponent(Comp component) {
    if (myComponent != null) remove(myComponent);
    myComponent = component;
    add(component, BorderLayout.CENTER);
    myLabel.setLabelFor(component);
  }

  public void setText(String text) {
    int mnemonic = text.indexOf('&');
    myLabel.setText(text.replace("&", ""));
    if (mnemonic >= 0 && mnemonic + 1 < text.length()) myLabel.setDisplayedMnemonic(text.charAt(mnemonic + 1));
  }

  /** Where the label sits: a BorderLayout side (NORTH, WEST ...). */
  public void setLabelLocation(String borderLayoutSide) {
    remove(myLabel);
    add(myLabel, borderLayoutSide);
  }
}

// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

public class Presentation {
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  private String myText;
  private String myDescription;

  public String getText() {
    return myText;
  }

  /**
   * Kept verbatim here, while the platform's setText strips mnemonic markers and notifies property
   * listeners.
   */
  public void setText(String text) {
    myText = text;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  private javax.swing.Icon myIcon;

  public javax.swing.Icon getIcon() {
    return myIcon;
  }

  public void setIcon(javax.swing.Icon icon) {
    myIcon = icon;
  }
}

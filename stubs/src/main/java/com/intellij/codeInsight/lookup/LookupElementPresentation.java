// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

/** What a completion item shows: its text (maybe bold), the text after it, its type text and icon. */
public class LookupElementPresentation {
  private String myItemText;
  private boolean myItemTextBold;
  private String myTailText;
  private String myTypeText;
  private Icon myIcon;

  public void setItemText(String text) { myItemText = text; }
  public void setItemTextBold(boolean bold) { myItemTextBold = bold; }
  public void setTailText(String text) { myTailText = text; }
  public void setTypeText(String text) { myTypeText = text; }
  public void setIcon(Icon icon) { myIcon = icon; }
  public String getItemText() { return myItemText; }
  public boolean isItemTextBold() { return myItemTextBold; }
  public String getTailText() { return myTailText; }
  public String getTypeText() { return myTypeText; }
  public Icon getIcon() { return myIcon; }
}

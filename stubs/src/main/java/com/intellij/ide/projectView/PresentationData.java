// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView;

import javax.swing.Icon;

/** How a tree node is shown: text, location string and icons. */
public class PresentationData {
  private String myPresentableText;
  private String myLocationString;
  private Icon myOpenIcon;
  private Icon myClosedIcon;

  public String getPresentableText() {
    return myPresentableText;
  }

  public void setPresentableText(String text) {
    myPresentableText = text;
  }

  public String getLocationString() {
    return myLocationString;
  }

  public void setLocationString(String locationString) {
    myLocationString = locationString;
  }

  public void setOpenIcon(Icon icon) {
    myOpenIcon = icon;
  }

  public void setClosedIcon(Icon icon) {
    myClosedIcon = icon;
  }

  public void setIcons(Icon icon) {
    myOpenIcon = icon;
    myClosedIcon = icon;
  }

  public Icon getIcon(boolean open) {
    return open ? myOpenIcon : myClosedIcon;
  }
}

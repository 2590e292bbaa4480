// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
  public static final class SERVICE {
    private static final ContentFactory ourInstance = new ContentFactory();

    public static ContentFactory getInstance() {
      return ourInstance;
    }
  }

  public Content createContent(JComponent component, String displayName, boolean isLockable) {
    return new Content(component, displayName);
  }
}

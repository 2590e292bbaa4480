// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;

/** The tabs of a tool window and the one shown. */
public class ContentManager {
  private final List<Content> myContents = new ArrayList<Content>();
  private Content mySelected;

  public void addContent(Content content) {
    myContents.add(content);
  }

  public void setSelectedContent(Content content) {
    mySelected = content;
  }

  public Content getSelectedContent() {
    return mySelected;
  }

  public Content[] getContents() {
    return myContents.toArray(new Content[0]);
  }
}

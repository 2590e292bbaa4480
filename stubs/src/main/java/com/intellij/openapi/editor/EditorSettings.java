// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

/** How an editor shows its text (kept, not drawn: there is no screen). */
public class EditorSettings {
  private boolean myAdditionalPageAtBottom = true, myLineNumbersShown = true, myLineMarkerAreaShown = true, myFoldingOutlineShown = true, myVirtualSpace = true;
  private int myAdditionalLinesCount = 5;

  public void setAdditionalPageAtBottom(boolean value) {
    myAdditionalPageAtBottom = value;
  }

  public void setLineNumbersShown(boolean value) {
    myLineNumbersShown = value;
  }

  public void setLineMarkerAreaShown(boolean value) {
    myLineMarkerAreaShown = value;
  }

  public void setAdditionalLinesCount(int value) {
    myAdditionalLinesCount = value;
  }

  public void setAdditionalColumnsCount(int value) {
  }

  public void setFoldingOutlineShown(boolean value) {
    myFoldingOutlineShown = value;
  }

  public void setVirtualSpace(boolean value) {
    myVirtualSpace = value;
  }

  public boolean isLineNumbersShown() {
    return myLineNumbersShown;
  }
}
